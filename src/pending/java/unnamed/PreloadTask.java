/*
 * Runnable that defers one of two static BasePreloadManager calls with a fixed manager, media
 * source and callback, so the call can run later on whichever thread executes it; kind 0 calls a
 * and any other kind calls h.
 */
package unnamed;

import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;

public final class PreloadTask implements Runnable {
	
	public final byte kind;
	public final BasePreloadManager manager;
	public final MediaSource source;
	public final pp0 callback;
	
	public PreloadTask(BasePreloadManager manager_, MediaSource source_, pp0 callback_, byte kind) {
		super();
		this.kind = kind;
		this.manager = manager_;
		this.source = source_;
		this.callback = callback_;
	}
	
	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				BasePreloadManager.a(manager, source, callback);
				break;
			}
			default: {
				BasePreloadManager.h(manager, source, callback);
				break;
			}
		}
	}
}
