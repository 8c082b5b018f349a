/*
 * Groups one season's episodes under its number and display name.
 */
package com.example.ibofast.models

data class SeasonItem(
    val seasonNumber: Int,
    val name: String,
    val episodes: List<EpisodeItem>
)
