// App lines of unnamed.ChannelActionListener (src/main/java/unnamed/ChannelActionListener.java) that
// wait for another area's code; they go back, as they are here, where the note says once it is in
// the build.

// ---- 2, entry 1 (guide / replay of a live channel): goes back inside
// "} else if (item.getType() == ContentType.LIVE) {". Waits for loadEpgForStream of StreamLoader.kt
// (playlists area, still in src/pending), which the coroutine body StreamLoader (live, kind 5,
// src/pending/java/unnamed/StreamLoader.java) runs; the guide it brings goes on through
// MainActivity.onEpgLoaded, StreamActionContinuation 5, GuideDayClickListener and
// ReplayOrReminderClick, which are in the build.
                        SharedPreferences prefs2 = activity.getSharedPreferences("IbofastPrefs", 0);
                        // Replay requires stored Xtream credentials; a missing or empty user or
                        // password shows a notice instead of loading.
                        String server = prefs2.getString("pref_xtream_server", "");
                        String serverUrl = MainActivity.normalizeHttpUrl(server == null ? "" : server);
                        String username2 = prefs2.getString("pref_xtream_user", "");
                        if (username2 == null) {
                            username2 = "";
                        }
                        String password2 = prefs2.getString("pref_xtream_pass", "");
                        if (password2 == null) {
                            password2 = "";
                        }
                        if (username2.length() == 0 || password2.length() == 0) {
                            ToastUtils.showToast(activity, R.string.replay_xtream_only, activity, 1);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.guide_loading), 0).show();
                            // The guide is fetched on a background context inside the activity's
                            // lifecycle scope.
                            Checks.launch(LifecycleScopes.scopeOf(activity), Dispatchers.IO, new StreamLoader(activity, serverUrl, username2, password2, item, null, (byte) 5), 2);
                        }
