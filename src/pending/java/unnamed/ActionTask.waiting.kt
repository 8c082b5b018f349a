// App branches of unnamed.ActionTask (src/main/java/unnamed/ActionTask.kt) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells account).

// ---- 4: goes back in run(), the `when` on taskKind, first. Waits for CategoryAdapter (its pendingClick, selectedId, isSelectable and categories), CategoryViewHolder and MainActionHandler (live), still in src/pending.
            4 -> {
                val adapter = targetObject as CategoryAdapter
                val category = secondArg as CategoryItem
                adapter.pendingClick = null
                val holder = firstArg as CategoryViewHolder
                // A deferred click is ignored when the row has lost focus by the time it runs.
                if (!holder.itemView.hasFocus()) return
                // Skips re-selecting the current category and any category that the selectable
                // check rejects.
                if ((adapter.selectedId == category.id) || !((adapter.isSelectable as MainActionHandler).invoke(category) as Boolean)) return
                // The old position is found before selectedId changes; afterwards it can no longer
                // be matched.
                var oldPos = -1
                for (i in adapter.categories.indices) {
                    if ((adapter.categories[i]).id == adapter.selectedId) { oldPos = i; break }
                }
                adapter.selectedId = category.id
                // The "sel" payload lets the adapter rebind only the selection state. Rows that
                // are not found (-1) are not notified.
                if (oldPos >= 0) adapter.notifyItemChanged(oldPos, "sel")
                val newPos = adapter.categories.indexOfFirst { it.id == category.id }
                if (newPos >= 0) adapter.notifyItemChanged(newPos, "sel")
            }

// ---- 12: goes back in run(), the `when` on taskKind, after 11. Waits for MainActivity.loadPlaylistQr (account), which waits for ActionJob 4 (vod).
            12 -> {
                val uri = targetObject as String?
                val context = firstArg as MainActivity
                val activity = secondArg as MainActivity
                if (uri == null) {
                    // A null link shows the unavailable message instead of the QR code.
                    ToastUtils.show(activity, R.string.share_link_unavailable, context, 1)
                } else {
                    activity.loadPlaylistQr()
                }
            }

// ---- 15: goes back in run(), the `when` on taskKind, last. Waits for MainActivity.loadProfile (playlists).
            15 -> {
                val activity = targetObject as MainActivity
                val updates = firstArg as JSONArray?
                val removeIds = secondArg as JSONArray?
                activity.hasPendingSave = true
                try {
                    val profiles = activity.loadPlaylists()
                    val activePid = activity.getActivePlaylistId()
                    var activeDeleted = false
                    var activeProfile: PlaylistProfile? = null

                    for (i in 0 until (removeIds?.length() ?: 0)) {
                        // The loop bound is zero when removeIds is null, so the non-null assertion
                        // only runs when the array exists.
                        val pid = removeIds!!.optString(i)
                        // Once the list is empty, the remaining ids are skipped without any
                        // lookup.
                        if (profiles.isEmpty()) continue
                        val pIdx = profiles.indexOfFirst { it.id == pid }
                        if (pIdx >= 0) {
                            profiles.removeAll { it.id == pid }
                            val key = activity.wipeKey(pid)
                            // Cleanup of stored data runs in the background, while the cache file
                            // is deleted right away on this thread.
                            Checks.launch(LifecycleScopes.scopeOf(activity), Dispatchers.IO, ActivateLicenseTask(activity, key, null, 0), 2)
                            // The cache file name is derived from the id, e.g. id "a1" gives
                            // "cache_a1.json" in filesDir.
                            File(activity.filesDir, "cache_" + pid + ".json").delete()
                            if (pid == activePid) activeDeleted = true
                        }
                    }

                    // As with removals, a null updates array means zero iterations. Removals run
                    // first, so an update for an id removed in the same batch finds no profile and
                    // is skipped.
                    for (i in 0 until (updates?.length() ?: 0)) {
                        val obj = updates!!.optJSONObject(i) ?: continue
                        val pid = obj.optString("uid")
                        val pIdx = profiles.indexOfFirst { it.id == pid }
                        if (pIdx >= 0) {
                            val old = profiles[pIdx]
                            // Name and mode keep the old values when their keys are absent, but
                            // the URL, server, user, pass and pin fields fall back to empty
                            // strings. An update that omits a credential clears it and counts as a
                            // credential change.
                            val updated = old.copy(
                                name = obj.optString("name", old.name),
                                mode = obj.optString("mode", old.mode),
                                m3uUrl = obj.optString("m3u_url", ""),
                                server = obj.optString("server", ""),
                                user = obj.optString("user", ""),
                                pass = obj.optString("pass", ""),
                                pin = obj.optString("pin", "")
                            )
                            // The pin is left out on purpose, so a pin-only change keeps the
                            // cached data and does not reload the active profile.
                            val credChanged = updated.m3uUrl != old.m3uUrl || updated.server != old.server || updated.user != old.user || updated.pass != old.pass
                            profiles[pIdx] = updated
                            if (credChanged) {
                                val key = activity.wipeKey(pid)
                                Checks.launch(LifecycleScopes.scopeOf(activity), Dispatchers.IO, ActivateLicenseTask(activity, key, null, 1), 2)
                                File(activity.filesDir, "cache_" + pid + ".json").delete()
                                if (pid == activePid) activeProfile = updated
                            }
                        }
                    }

                    // The list is saved once, after all removals and updates, so a failure partway
                    // leaves the stored list as it was.
                    activity.savePlaylists(profiles)

                    // Deleting the active profile takes priority over reloading it. The first
                    // remaining profile, if any, becomes the one loaded; with none left, only the
                    // cleared state remains.
                    if (activeDeleted) {
                        activity.setActivePlaylist(null)
                        activity.clearPlaylistData()
                        profiles.firstOrNull()?.let { activity.loadProfile(it) }
                    } else if (activeProfile != null) {
                        activity.loadProfile(activeProfile)
                    }

                    activity.refreshSeriesList()
                } finally {
                    activity.hasPendingSave = false
                }
            }
