// App branches of unnamed.MainActivityRunnable (src/main/java/unnamed/MainActivityRunnable.java) that wait
// for another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build. The owner of the class that brings the missing name in puts it back (or tells
// player).

// ---- default: goes back in run(), the switch on mode, after case 1. Waits for MainActivity.loadPlaylistQr (account).
            default:
                if (mainActivity.bufferingText != null) {
                    TextView textView = mainActivity.bufferingText;
                    if (textView != null) {
                        textView.setText(str != null ? mainActivity.getString(R.string.remote_pass_fmt, str) : mainActivity.getString(R.string.remote_unavailable));
                    }
                }
                String string2 = mainActivity.getHttpClient().prefs.getString("remote_short_id", null);
                if (string2 != null) {
                    if (mainActivity.badgeView != null) {
                        TextView textView2 = mainActivity.badgeView;
                        if (textView2 != null) {
                            textView2.setText(mainActivity.getString(R.string.remote_id_fmt, string2));
                        }
                    }
                }
                mainActivity.loadPlaylistQr();
                return;
