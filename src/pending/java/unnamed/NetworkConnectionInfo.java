/*
 * An immutable pair of a network type and a mobile subtype with value semantics. Two instances are
 * equal when both fields are equal, with a null field matching only null. hashCode mixes the two
 * field hashes, so equal instances hash alike, and toString lists both fields.
 */
package unnamed;

public final class NetworkConnectionInfo extends NetworkConnectionInfo2 {
    public final NetworkType networkType;
    public final MobileSubtype mobileSubtype;

    public NetworkConnectionInfo(NetworkType networkType, MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof NetworkConnectionInfo2) {
            NetworkConnectionInfo2 other = (NetworkConnectionInfo2) o;
            NetworkType nt = networkType;
            // The other object is read as a NetworkConnectionInfo for both field comparisons.
            if (nt != null ? nt.equals(((NetworkConnectionInfo) other).networkType)
                    : ((NetworkConnectionInfo) other).networkType == null) {
                MobileSubtype ms = mobileSubtype;
                if (ms != null ? ms.equals(((NetworkConnectionInfo) other).mobileSubtype)
                        : ((NetworkConnectionInfo) other).mobileSubtype == null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        NetworkType nt = networkType;
        int h = (nt == null ? 0 : nt.hashCode());
        MobileSubtype ms = mobileSubtype;
        // A null field contributes 0 to the hash, so two instances with both fields null hash the
        // same.
        return (h ^ 1000003) * 1000003 ^ (ms != null ? ms.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "NetworkConnectionInfo{networkType=" + networkType +
                ", mobileSubtype=" + mobileSubtype + "}";
    }
}
