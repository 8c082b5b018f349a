/*
 * Adapts a media3 Player into a position supplier whose byte type code picks which player reading
 * get returns. Each call reads the player live, so nothing is cached.
 */
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;

public final class PlayerPositionSupplier implements SimpleBasePlayer.PositionSupplier {
    public final byte type;
    public final Player player;

    public PlayerPositionSupplier(Player player, byte b) {
        this.type = b;
        this.player = player;
    }

    @Override
    public final long get() {
        switch (this.type) {
            case 0:
                return this.player.getCurrentPosition();
            case 1:
                return this.player.getBufferedPosition();
            case 2:
                return this.player.getContentPosition();
            case 3:
                return this.player.getContentBufferedPosition();
            // Any code other than 0 to 3, negative bytes included, falls back to total buffered
            // duration.
            default:
                return this.player.getTotalBufferedDuration();
        }
    }
}
