// A branch of unnamed.CursorColorListener (src/main/java/unnamed/CursorColorListener.java, written for
// ProfileDialogClickListener 0 and MainActivityTask 0) that waits for another area's member; it goes
// back, as it is here, where its note says once what it needs is in the build. The owner of the
// member puts it back (or tells playlists).

// ---- 2 (the update offer of MainActivityTask 0): goes back in invoke, the switch on kind, after
// case 1. Waits for MainActivity.startUpdateDownload(String url) (account: the download with its
// progress dialog, UpdateDownloader). Row 1 ("later") only closes the dialog.
            case 2: {
                if (which == 0) {
                    activity.startUpdateDownload(value);
                }
                break;
            }
