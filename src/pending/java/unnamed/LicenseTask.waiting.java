// App branches of unnamed.LicenseTask (src/main/java/unnamed/LicenseTask.java) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells account).

// ---- 10: goes back in invokeSuspend, the switch on kind, after case 9. Waits for MainActivity.buildDefaultRemotePlaylist, builtinFreeProfile and loadProfile (playlists).
			case 10: {
				sk0.M(obj);
				MainActivity activity = this.activity;
				if (!activity.isFinishing()) {
					PlaylistProfile defaultRemote = activity.buildDefaultRemotePlaylist();
					activity.loadProfile(defaultRemote != null ? defaultRemote : MainActivity.builtinFreeProfile());
				}
				return hp.g;
			}
