/*
 * Declares a film's detail record and the two callback interfaces that deliver loaded series and
 * film information to whatever shows it.
 */
package unnamed

/** The details of a film (Xtream get_vod_info): genre, director, duration, year and trailer id. */
data class VodDetails(
    val category: String,
    val director: String,
    val duration: String,
    val releaseDate: String,
    val youtubeTrailer: String,
)

/** What receives a series' seasons, plot, rating and cast (errorInfo: why they may be missing). */
interface SeriesDetailsSink {
    /**
     * errorInfo is the only nullable parameter; Kotlin's types make every other value a non-null
     * string, though it may be empty.
     */
    fun onSeriesLoaded(seasons: List<com.example.ibofast.models.SeasonItem>, plot: String, rating: String, cast: String, errorInfo: String?)
}

/** What receives a film's plot, rating, cast and details, for the film [vodId]. */
interface VodInfoSink {
    fun onVodLoaded(plot: String, rating: String, cast: String, details: VodDetails, vodId: String)
}
