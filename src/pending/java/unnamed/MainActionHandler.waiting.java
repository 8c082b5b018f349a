// App branches of unnamed.MainActionHandler (src/main/java/unnamed/MainActionHandler.java) that wait for
// another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build.

// ---- 16: goes back in invoke(), the switch on actionId, after case 15. Waits for the series details
// load of the catalogue (ContentLoadCoroutine.kt's fetchXtreamSeriesDetails with its SeriesDetailsSink)
// that SeriesInfoTask (live) runs, and for serverUrl() and isXtreamConfigured() (catalogue). When it
// comes back, Screen.STREAMS becomes ContentSection.STREAMS.
            case 16:
                StreamItem streamItem9 = (StreamItem) obj;
                MainActivity mainActivity5 = this.activity;
                Handler handler2 = mainActivity5.mainHandler2;
                SeriesInfoTask seriesInfoTask = mainActivity5.dataStore;
                // Cancels any pending series prefetch so only the most recent focused item is
                // fetched.
                if (seriesInfoTask != null) {
                    handler2.removeCallbacks(seriesInfoTask);
                }
                mainActivity5.dataStore = null;
                // Prefetch happens only for series (not episodes) while browsing the series stream
                // list with Xtream credentials configured.
                if (streamItem9.getType() == ContentType.SERIES && !streamItem9.isEpisode() && mainActivity5.currentScreen2 == Screen.STREAMS && mainActivity5.currentContentType == ContentType.SERIES && mainActivity5.isXtreamConfigured()) {
                    String serverUrl = mainActivity5.serverUrl();
                    String str2 = ToastUtils.startBuilder(serverUrl, "|SERIES|").append(streamItem9.getId()).toString();
                    // The cache key is server URL + "|SERIES|" + id; existing entries in either
                    // map skip the fetch.
                    if (!mainActivity5.epgCache.containsKey(str2) && !mainActivity5.categoryMap.containsKey(str2)) {
                        SharedPreferences sharedPreferences = mainActivity5.getSharedPreferences("IbofastPrefs", 0);
                        String str3 = sharedPreferences.getString("pref_xtream_server", "");
                        if (str3 == null) {
                            str3 = "";
                        }
                        String normalizedServer = MainActivity.normalizeHttpUrl(str3);
                        String user = sharedPreferences.getString("pref_xtream_user", "");
                        String userName = user != null ? user : "";
                        String pass = sharedPreferences.getString("pref_xtream_pass", "");
                        String password = pass != null ? pass : "";
                        // All three credentials must be non-empty, otherwise nothing is scheduled.
                        if (normalizedServer.length() != 0 && userName.length() != 0 && password.length() != 0) {
                            mainActivity5.dataStore = new SeriesInfoTask(mainActivity5, serverUrl, normalizedServer, userName, password, streamItem9);
                            // The 700 ms delay means quickly scrolling past items triggers no
                            // request.
                            handler2.postDelayed(mainActivity5.dataStore, 700L);
                        }
                    }
                }
                return hp.g;

// ---- 4 (part): goes back in case 4, inside "if (lastErrorCode != null) {", after
// "this.activity.setScreen(ContentSection.MULTIVIEW);". Waits for MultiViewController and
// dialogHelper2 (player, J14; MultiViewController itself waits for this class). Until then no slot
// is ever pending: only case 1, which MultiViewController calls, sets lastErrorCode.
                    MultiViewController dialogHelper2 = this.activity.dialogHelper2;
                    if (dialogHelper2 != null) {
                        dialogHelper2.setStream(tile, streamItem2);
                    }
                    MultiViewController dialogHelper22 = this.activity.dialogHelper2;
                    if (dialogHelper22 != null) {
                        dialogHelper22.selectTile(tile);
                    }
                    MultiViewController dialogHelper23 = this.activity.dialogHelper2;
                    if (dialogHelper23 != null) {
                        dialogHelper23.requestFocusSelected();
                    }

// ---- 20, 21, 22: go back in invoke(), the switch on actionId, after case 19. Wait for
// showPlaylistOptions and PlaylistActionHandler (playlists).
            case 20:
                PlaylistProfile playlistProfile = (PlaylistProfile) obj;
                this.activity.showPlaylistOptions(playlistProfile);
                return hp.g;
            case 21:
                PlaylistProfile playlistProfile2 = (PlaylistProfile) obj;
                this.activity.verifyPlaylistPin(playlistProfile2, new PlaylistActionHandler(this.activity, playlistProfile2, (byte) 0));
                return hp.g;
            case 22:
                PlaylistProfile playlistProfile3 = (PlaylistProfile) obj;
                this.activity.showPlaylistOptions(playlistProfile3);
                return hp.g;
