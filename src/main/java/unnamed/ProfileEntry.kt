package unnamed

/** A user profile: its id (the suffix of its own settings' keys, "" for the main one), name and kind. */
class ProfileEntry(@JvmField val id: String, @JvmField val name: String, @JvmField val kids: Boolean = false)
