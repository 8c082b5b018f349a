package unnamed

/**
 * A football match of the app server's list (matches.php): competition (name, country code, code,
 * area, flag link), the day (-1 yesterday, 0 today, 1 tomorrow), the local kickoff time or the
 * score, the teams (names and crest links), live or finished, and the TV channels that show it
 * (tvRaw, comma-separated).
 */
data class MatchItem(
    @JvmField val comp: String,
    @JvmField val cc: String,
    @JvmField val code: String,
    @JvmField val area: String,
    @JvmField val flag: String,
    @JvmField val dayOffset: Int,
    @JvmField val time: String,
    @JvmField val home: String,
    @JvmField val hc: String,
    @JvmField val away: String,
    @JvmField val ac: String,
    @JvmField val isLive: Boolean,
    @JvmField val isFinished: Boolean,
    @JvmField val tvRaw: String,
) {
    /** The teams as the channel search splits them: "home / away". */
    @JvmField
    val title: String = "$home / $away"

    /** The competition and the time (or score) under the title. */
    @JvmField
    val subtitle: String = if (comp.isEmpty()) time else "$comp · $time"

    /** The competition code the channel brands are picked by ("FL1", "PL"...). */
    @JvmField
    val competitionCode: String = code

    /** The country or area of the competition (the brands' fallback). */
    @JvmField
    val country: String = area

    /** The first TV channel listed for the match ("" when none is). */
    @JvmField
    val channelName: String = tvRaw.split(',').map { it.trim() }.firstOrNull { it.isNotEmpty() } ?: ""

    /** The competition, as the recently chosen ones are kept (recentCompetitions). */
    @JvmField
    val item: String = comp
}
