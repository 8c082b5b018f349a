/*
 * Describes one playable stream, live with a ts container by default; plot, cast and rating are
 * mutable and start empty.
 */
package com.example.ibofast.models

/**
 * Archive days and the catchup flag default to zero and false.
 */
data class StreamItem(
    val id: String,
    val name: String,
    val streamUrl: String,
    val iconUrl: String? = null,
    val categoryId: String = "",
    val categoryName: String = "",
    val type: ContentType = ContentType.LIVE,
    val containerExtension: String = "ts",
    var plot: String = "",
    var cast: String = "",
    var rating: String = "",
    val isEpisode: Boolean = false,
    val tvArchiveDays: Int = 0, // Days of EPG history available
    val isCatchup: Boolean = false // Flag for catchup streams
)
