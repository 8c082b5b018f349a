/*
 * Reports volume changes for a session and does no work in the callbacks themselves: each request
 * is posted through the owner's holder as a VolumeAdjustTask, with mode 1 for relative direction
 * steps and mode 0 for absolute target volumes.
 */
package unnamed;

import android.media.VolumeProvider;

public final class VolumeCallback extends VolumeProvider {
    public final SessionHolder owner;

    public VolumeCallback(SessionHolder owner, int volumeControl,
                          int maxVolume, int currentVolume) {
        // Control type, maximum and current volume pass straight to VolumeProvider.
        super(volumeControl, maxVolume, currentVolume);
        this.owner = owner;
    }

    @Override
    public final void onAdjustVolume(final int direction) {
        final SessionHolder owner = this.owner;
        ((PostTarget) owner.holder.viewHolder).view.post(new VolumeAdjustTask(owner, direction, (byte) 1));
    }

    @Override
    public final void onSetVolumeTo(final int volume) {
        final SessionHolder owner = this.owner;
        ((PostTarget) owner.holder.viewHolder).view.post(new VolumeAdjustTask(owner, volume, (byte) 0));
    }
}
