/*
 * Holds one playable episode and the season number it belongs to.
 */
package com.example.ibofast.models

data class EpisodeItem(
    val id: String,
    val episodeNum: Int,
    val title: String,
    val containerExtension: String,
    val streamUrl: String,
    val iconUrl: String? = null,
    val seasonNumber: Int
)
