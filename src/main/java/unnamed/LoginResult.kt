package unnamed

/**
 * What an Xtream account check answered: whether the account may be used, and when not, the error
 * (an HTTP status, or -1 when the server could not be reached) with its message; for a usable
 * account its expiry (epoch seconds, 0 when it has none, and as a date) and its connections (in
 * use and allowed).
 */
class LoginResult(
    @JvmField val success: Boolean,
    @JvmField val errorCode: Int,
    @JvmField val message: String?,
    @JvmField val expEpoch: Long = 0L,
    @JvmField val expiration: String = "",
    @JvmField val activeCons: String = "",
    @JvmField val maxCons: String = "",
)
