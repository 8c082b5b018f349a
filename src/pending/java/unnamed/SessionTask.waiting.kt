// App branches of unnamed.SessionTask (src/main/java/unnamed/SessionTask.kt) that wait for another area's
// class or member; they go back, as they are here, where the note says once what they need is in
// the build.

// ---- 1, 2: go back in SessionTask(), the `when` on kind, after 0. Wait for
// MainActivity.buildDefaultRemotePlaylist and fetchDefaultPlaylist (playlists), ActionJob 5 (vod) and
// LicenseTask 10 (LicenseTask.waiting.java); with the line changes `ActionJob(activity, loginData,
// previousProfile, 5)` -> `ActionJob(activity, loginData, previousProfile, null, 5).invoke(this, null)` and
// `LicenseTask(activity, 10)` -> `LicenseTask(activity, null, 10).invoke(this, null)`.
    // ── Rafraîchissement de la playlist par défaut ──────────────────────
    1 -> {
        val activity = host as MainActivity
        // The profile is captured before the fetch so ActionJob can compare the old and new
        // playlists.
        val previousProfile: PlaylistProfile = activity.buildDefaultRemotePlaylist()
        if (activity.fetchDefaultPlaylist(6000L)) {
            val loginData = activity.buildDefaultRemotePlaylist()
            withContext(Dispatchers.Main) { ActionJob(activity, loginData, previousProfile, 5) }
        }
    }
    // ── Rechargement de la playlist par défaut ──────────────────────────
    2 -> {
        val activity = host as MainActivity
        // The fetch result is ignored; LicenseTask runs either way.
        activity.fetchDefaultPlaylist(5000L)
        withContext(Dispatchers.Main) { LicenseTask(activity, 10) }
    }
