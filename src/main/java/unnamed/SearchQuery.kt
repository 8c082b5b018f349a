package unnamed

/**
 * One team of a match as the channel search looks for it (ClickRouter 3): the words of its name
 * cut to five letters ([terms], every one must be in a channel's name), its number kept apart
 * ([pattern], null when it has none) and the text the catalogue is searched with ([categoryId]).
 */
class SearchQuery(
    @JvmField val terms: List<String>,
    @JvmField val pattern: String?,
    @JvmField val categoryId: String,
)
