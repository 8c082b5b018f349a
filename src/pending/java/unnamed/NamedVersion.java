/*
 * Parcelable pairing a name with a version. A stored version of -1 means unset, and getVersion
 * then falls back to fallbackVersion. equals, hashCode and toString use only the name and that
 * resolved version, so for example ("a", 5, -1) equals ("a", 0, 5).
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class NamedVersion extends ParcelableBase {
    public static final Parcelable.Creator<NamedVersion> CREATOR = new ParcelCreator((byte) 19);
    public final String name;
    public final int fallbackVersion;
    public final long version;

    /**
     * Stores version 1 with fallback -1, so getVersion returns 1.
     */
    public NamedVersion(String str) {
        this.name = str;
        this.version = 1;
        this.fallbackVersion = -1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof NamedVersion)) {
            return false;
        }
        NamedVersion namedVersion = (NamedVersion) obj;
        String str = namedVersion.name;
        String str2 = this.name;
        return (str2 != null && str2.equals(str) || str2 == null && str == null) && getVersion() == namedVersion.getVersion();
    }

    public final long getVersion() {
        long j = this.version;
        // Version -1 with fallback 7 yields 7; version 3 yields 3 whatever the fallback is.
        return j == -1 ? this.fallbackVersion : j;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.name, Long.valueOf(getVersion())});
    }

    @Override
    public final String toString() {
        ApiSpec apiSpec = new ApiSpec(this);
        apiSpec.add(this.name, "name");
        apiSpec.add(Long.valueOf(getVersion()), "version");
        return apiSpec.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writes three tagged fields inside a header that endHeader closes. Field 2 carries the
        // raw fallbackVersion but field 3 carries the resolved version, and the fixed headers
        // declare 4 bytes for the int and 8 for the long.
        int beginHeader = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.name);
        int i2 = this.fallbackVersion;
        ParcelWriter.writeFixedHeader(parcel, 2, 4);
        parcel.writeInt(i2);
        long version = getVersion();
        ParcelWriter.writeFixedHeader(parcel, 3, 8);
        parcel.writeLong(version);
        ParcelWriter.endHeader(parcel, beginHeader);
    }

    public NamedVersion(String str, int i, long j) {
        this.name = str;
        this.fallbackVersion = i;
        this.version = j;
    }
}
