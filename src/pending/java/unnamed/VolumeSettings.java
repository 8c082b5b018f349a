/*
 * Parcelable group of seven playback settings with field-by-field equality and a tagged parcel
 * layout. Each primitive is written after a header carrying its field id and byte size, 8 for a
 * double and 4 for an int. Nested objects go through ParcelWriter.writeParcelable, and the whole
 * record sits inside an object header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Locale;

public final class VolumeSettings extends ParcelableBase {
    /**
     * Unparcelling is delegated to ParcelCreator, selected by its byte argument.
     */
    public static final Parcelable.Creator<VolumeSettings> CREATOR = new ParcelCreator((byte) 6);
    public double  volume;
    public boolean muted;
    public int     channel;
    public PlaybackSettings settings;
    public int     track;
    public TimerConfig     timer;
    public double  level;

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof VolumeSettings)) return false;
        VolumeSettings o = (VolumeSettings) other;
        // Compares every field, the doubles with == and the two nested objects through
        // Objects2.equal.
        return this.level == o.level
            && this.volume == o.volume
            && this.muted == o.muted
            && this.channel == o.channel
            && Objects2.equal(this.settings, o.settings)
            && this.track == o.track
            && Objects2.equal(this.timer, o.timer);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, boxing the primitives.
        return Arrays.hashCode(new Object[] {
                volume, muted, channel, settings, track, timer, level });
    }

    @Override
    public String toString() {
        // Prints only volume, with six decimals and a '.' separator, so 0.5 gives
        // "volume=0.500000".
        return String.format(Locale.ROOT, "volume=%f", this.volume);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeHeader(dest, 2, 8);
        dest.writeDouble(this.volume);
        ParcelWriter.writeHeader(dest, 3, 4);
        // The boolean is stored as the int 1 or 0.
        dest.writeInt(this.muted ? 1 : 0);
        ParcelWriter.writeHeader(dest, 4, 4);
        dest.writeInt(this.channel);
        ParcelWriter.writeParcelable(dest, 5, this.settings, flags);
        ParcelWriter.writeHeader(dest, 6, 4);
        dest.writeInt(this.track);
        ParcelWriter.writeParcelable(dest, 7, this.timer, flags);
        ParcelWriter.writeHeader(dest, 8, 8);
        dest.writeDouble(this.level);
        // Passing the offset from beginObjectHeader lets the writer close the record that was
        // opened at the start.
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
