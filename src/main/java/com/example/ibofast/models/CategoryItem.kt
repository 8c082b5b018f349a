/*
 * Describes one content category, with a mutable item count defaulting to zero.
 */
package com.example.ibofast.models

data class CategoryItem(
    val id: String,
    val name: String,
    val type: ContentType,
    var itemCount: Int = 0
)
