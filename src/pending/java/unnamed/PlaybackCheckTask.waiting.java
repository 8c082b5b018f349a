// App lines of unnamed.PlaybackCheckTask (src/main/java/unnamed/PlaybackCheckTask.java) that wait for
// another area's member; each goes back, as it is here, where its note says once it is in the build.

// ---- default kind: goes back after the "player_4k_detected" toast. Waits for startSubtitleSearch
// (player; it hands the stream to an external player).
                        activity.startSubtitleSearch(streamItem.getStreamUrl(), null);
