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

// ---- 1: goes back in invoke(), the switch on actionId, after case 0. Waits for the subtitle style
// members (fontStyleNames, availableCategories, isSubtitleBackgroundEnabled, applySubtitleStyle:
// subtitles).
            case 1: {
                DialogInterface dialog = (DialogInterface) dialogArg;
                Set unused = MainActivity.SUPPORTED_LANGUAGES;
                int intValue = ((Integer) positionArg).intValue();
                dialog.dismiss();
                // Positions past the end of the size list are extra rows: size opens the font
                // picker, size + 1 the colour picker, size + 2 toggles the subtitle background.
                // Any other position indexes a size entry.
                if (intValue == this.items.size()) {
                    SharedPreferences sharedPreferences = this.activity.getSharedPreferences("IbofastPrefs", 0);
                    final MainActivity mainActivity = this.activity;
                    // The stored font index is clamped to 0..5 so an out-of-range saved value
                    // marks no row rather than a wrong one.
                    int currentFont = RangeUtils.clamp(sharedPreferences.getInt("pref_sub_font", 0), 0, 5);
                    Iterable fontNames = mainActivity.fontStyleNames;
                    ArrayList fontLabels = new ArrayList(CollectionUtils.sizeOrDefault(fontNames, 10));
                    int i = 0;
                    for (Object fontName : fontNames) {
                        int next = i + 1;
                        // The index only goes negative if the counter overflows past
                        // Integer.MAX_VALUE; that case throws instead of labelling rows.
                        if (i < 0) {
                            IndexUtils.throwIndexOverflow();
                            throw null;
                        }
                        String str = (String) fontName;
                        StringBuilder sb = new StringBuilder();
                        // The current choice is shown with a "✓ " prefix, so a font at index 2
                        // with pref_sub_font 2 reads "✓ " plus its name.
                        sb.append(i == currentFont ? "✓ " : "");
                        sb.append(str);
                        fontLabels.add(sb.toString());
                        i = next;
                    }
                    String[] fontOptions = (String[]) fontLabels.toArray(new String[0]);
                    mainActivity.showOptionsDialog("🔤 Police des sous-titres", fontOptions, null, new ActivityDialogAction(mainActivity, (byte) 26));
                } else if (intValue == this.items.size() + 1) {
                    SharedPreferences sharedPreferences = this.activity.getSharedPreferences("IbofastPrefs", 0);
                    final MainActivity mainActivity = this.activity;
                    // The colour is matched by its int value, not by list position, so reordering
                    // the colour list keeps the check mark on the right entry.
                    int currentColor = sharedPreferences.getInt("pref_sub_color", 0);
                    Iterable colors = mainActivity.availableCategories;
                    ArrayList colorLabels = new ArrayList(CollectionUtils.sizeOrDefault(colors, 10));
                    Iterator iterator = colors.iterator();
                    while (iterator.hasNext()) {
                        HttpHeader httpHeader = (HttpHeader) iterator.next();
                        String colorName = (String) httpHeader.name;
                        colorLabels.add((((Number) httpHeader.value).intValue() == currentColor ? "✓ " : "") + colorName);
                    }
                    String[] colorOptions = (String[]) colorLabels.toArray(new String[0]);
                    mainActivity.showOptionsDialog("🎨 Couleur des sous-titres", colorOptions, null, new ActivityDialogAction(mainActivity, (byte) 24));
                } else if (intValue == this.items.size() + 2) {
                    SharedPreferences.Editor editor = this.activity.getSharedPreferences("IbofastPrefs", 0).edit();
                    // The toggle reads the current state before writing its negation; the toast
                    // reads it again after applySubtitleStyle so it reports the saved value.
                    boolean isSubtitleBackgroundEnabled = this.activity.isSubtitleBackgroundEnabled();
                    editor.putBoolean("pref_sub_bg", !isSubtitleBackgroundEnabled).apply();
                    this.activity.applySubtitleStyle();
                    Toast.makeText(this.activity, this.activity.isSubtitleBackgroundEnabled() ? "Fond noir activé" : "Fond noir retiré (contour autour des lettres)", 0).show();
                } else {
                    // Size entries carry the scale as the pair's value; the pair's name is the
                    // label later shown in the toast.
                    float scale = ((Number) ((HttpHeader) this.items.get(intValue)).value).floatValue();
                    this.activity.getSharedPreferences("IbofastPrefs", 0).edit().putFloat("pref_subtitle_scale", scale).apply();
                    this.activity.applySubtitleStyle();
                    // Track type 3 is text.
                    boolean hasTextTracks = false;
                    Player player = this.activity.player;
                    if (player != null) {
                        Tracks currentTracks = player.getCurrentTracks();
                        if (currentTracks != null) {
                            TrackGroupList groups = currentTracks.getGroups();
                            if (groups != null && !groups.isEmpty()) {
                                int size = groups.size();
                                for (int k = 0; k < size; k++) {
                                    if (((Tracks.Group) groups.get(k)).getType() == 3) {
                                        hasTextTracks = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // If a selected text track is playing and text is not disabled in the track
                    // selection parameters, the size change is visible live and the method returns
                    // with no toast.
                    Player player2 = this.activity.player;
                    if (player2 != null) {
                        Tracks currentTracks2 = player2.getCurrentTracks();
                        if (currentTracks2 != null) {
                            TrackGroupList groups2 = currentTracks2.getGroups();
                            if (groups2 != null && !groups2.isEmpty()) {
                                int size = groups2.size();
                                for (int k = 0; k < size; k++) {
                                    Tracks.Group group = (Tracks.Group) groups2.get(k);
                                    if (group.getType() == 3 && group.isSelected()) {
                                        // Stop here unless text rendering is disabled in the track selection.
                                        Player player3 = this.activity.player;
                                        TrackSelectionParameters trackSelectionParameters;
                                        TrackTypeSet disabledTrackTypes;
                                        if (player3 == null
                                                || (trackSelectionParameters = player3.getTrackSelectionParameters()) == null
                                                || (disabledTrackTypes = trackSelectionParameters.disabledTrackTypes) == null
                                                || !disabledTrackTypes.contains(3)) {
                                            return UnitValue.INSTANCE;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Without any text track the subtitles are taken to be burned into the video,
                    // so the user is told the size applies only to rendered subtitles. When text
                    // tracks exist but none is shown, no toast appears.
                    if (!hasTextTracks) {
                        // The scale came from this same list, so a match is expected; if none is
                        // found, NoSuchElementException is thrown.
                        Iterator iterator = this.items.iterator();
                        HttpHeader match;
                        do {
                            if (!iterator.hasNext()) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            match = (HttpHeader) iterator.next();
                        } while (((Number) match.value).floatValue() != scale);
                        ToastUtils.showFormattedToast(this.activity, R.string.subtitle_size_toast_burned, new Object[]{match.name}, this.activity, 1);
                    }
                }
                return UnitValue.INSTANCE;
            }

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
