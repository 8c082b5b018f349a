// App branches of unnamed.SettingsDialogListener (src/main/java/unnamed/SettingsDialogListener.java)
// that wait for another area's class or member; each goes back, as it is here, where its note says
// once what it needs is in the build, with the line changes its note gives (HttpHeader -> kotlin.Pair:
// `.name` -> `.getFirst()`, `.value` -> `.getSecond()`; TrackGroupList -> ImmutableList, TrackTypeSet ->
// ImmutableSet (com.google.common.collect); RangeUtils.clamp -> MathUtils.clamp; IndexUtils ->
// CollectionUtils; IterableUtils as it is; getHiddenCategoryKeys() -> getHiddenCategories(), the one
// name of that set; ActivityDialogAction -> ClickActionHandler (kinds 24, 26 store the subtitle colour
// and font)). Imports they need: androidx.media3.common.Player, TrackSelectionParameters, Tracks,
// com.example.ibofast.models.CategoryItem, ContentType, StreamItem, java.util.ArrayList, HashSet,
// Iterator, List, NoSuchElementException, org.json.JSONObject.

// ---- 6: goes back after case 5. Waits for recentlyWatched, scopedPrefKey, serializeStreams,
// loadVodPositions, refreshRecentlyWatched (the watch history: live, vod).
            case 6: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                int position = ((Integer) positionArg).intValue();
                Set unused = MainActivity.SUPPORTED_LANGUAGES;
                dialog.dismiss();
                // One entry can clear several content types at once through its set of types.
                Set types = (Set) ((HttpHeader) this.items.get(position)).value;
                ArrayList recent = this.activity.recentlyWatched;
                ArrayList removed = new ArrayList();
                int size = recent.size();
                int i = 0;
                while (i < size) {
                    Object element = recent.get(i);
                    i++;
                    if (types.contains(((StreamItem) element).getType())) {
                        removed.add(element);
                    }
                }
                // Matches are collected before removal so the list is not changed while it is
                // being walked.
                recent.removeAll(IterableUtils.toSet(removed));
                SharedPreferences sharedPreferences = this.activity.getSharedPreferences("IbofastPrefs", 0);
                // History is stored under a scoped key, while VOD positions use a plain key; both
                // must be rewritten to stay in sync.
                sharedPreferences.edit().putString(this.activity.scopedPrefKey("pref_recently_watched"), MainActivity.serializeStreams(recent)).apply();
                JSONObject positions = this.activity.loadVodPositions();
                int removedCount = removed.size();
                int k = 0;
                while (k < removedCount) {
                    Object element = removed.get(k);
                    k++;
                    // Saved playback positions of removed items are dropped too, keyed by stream
                    // id.
                    positions.remove(((StreamItem) element).getId());
                }
                sharedPreferences.edit().putString("pref_vod_positions", positions.toString()).apply();
                this.activity.refreshRecentlyWatched();
                Toast.makeText(this.activity, "Historique effacé (" + removed.size() + ")", 0).show();
                return UnitValue.INSTANCE;
            }
