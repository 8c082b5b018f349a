// App branches of unnamed.MainActivityClickListener (src/main/java/unnamed/MainActivityClickListener.java)
// that wait for another area's class or member; each goes back, as it is here, where its note says once
// what it needs is in the build. The owner of the class that brings the missing name in puts it back (or
// tells player). Case 0 also needs its line 98 ThemedDialog -> androidx.appcompat.app.AlertDialog.

// ---- 14: goes back in onClick, the switch on actionType, after case 10. Waits for SettingsDialogListener (settings), availableCategories, fontStyleNames, isSubtitleBackgroundEnabled (subtitles); with the line changes LoadResult -> kotlin.Pair (.first/.second -> getFirst()/getSecond()).
            case 14:
                List availableCategories = mainActivity.availableCategories;
                // The row order here sets the dialog row order and the nearest-match order.
                LoadResult[] loadResults = new LoadResult[4];
                loadResults[0] = new LoadResult(mainActivity.getString(R.string.size_small), Float.valueOf(0.7f));
                loadResults[1] = new LoadResult(mainActivity.getString(R.string.size_normal), Float.valueOf(1.0f));
                loadResults[2] = new LoadResult(mainActivity.getString(R.string.size_large), Float.valueOf(1.4f));
                loadResults[3] = new LoadResult(mainActivity.getString(R.string.size_xlarge), Float.valueOf(1.8f));
                List fontSizes = CollectionUtils.listOf(loadResults);

                SharedPreferences prefs = mainActivity.getSharedPreferences("IbofastPrefs", 0);
                float currentScale = prefs.getFloat("pref_subtitle_scale", 1.0f);

                // Pick the size option nearest to the saved subtitle scale
                Iterator it = fontSizes.iterator();
                LoadResult closest = null;
                if (it.hasNext()) {
                    closest = (LoadResult) it.next();
                    if (it.hasNext()) {
                        do {
                            LoadResult candidate = (LoadResult) it.next();
                            float d1 = Math.abs(((Number) closest.second).floatValue() - currentScale);
                            float d2 = Math.abs(((Number) candidate.second).floatValue() - currentScale);
                            // Only a strictly smaller distance replaces the pick, so ties keep the
                            // earlier option. A saved 1.25 picks 1.4, and a saved 2.5 picks 1.8.
                            if (Float.compare(d1, d2) > 0) {
                                closest = candidate;
                            }
                        } while (it.hasNext());
                    }
                }
                // The fallback 1.0 is unreachable with four options. The exact float comparison
                // below works because this value comes from the same list.
                float currentScale2 = closest != null ? ((Number) closest.second).floatValue() : 1.0f;

                SharedPreferences prefs2 = mainActivity.getSharedPreferences("IbofastPrefs", 0);
                int currentColor = prefs2.getInt("pref_sub_color", 0);

                LoadResult match = null;
                for (LoadResult result : (List<LoadResult>) availableCategories) {
                    if (((Number) result.second).intValue() == currentColor) {
                        match = result;
                        break;
                    }
                }
                String colorName;
                // Falls back to the first entry's name when no colour matches or the match has no
                // name, so availableCategories must hold at least one entry.
                if (match == null || (colorName = (String) match.first) == null) {
                    colorName = (String) ((LoadResult) availableCategories.get(0)).first;
                }

                List<String> items = new ArrayList<String>(CollectionUtils2.collectionSizeOrDefault(fontSizes, 10));
                for (LoadResult result : (List<LoadResult>) fontSizes) {
                    String label = (String) result.first;
                    if (((Number) result.second).floatValue() == currentScale2) {
                        label = "✓ ".concat(label);
                    }
                    items.add(label);
                }

                String[] extraOptions = new String[3];
                extraOptions[0] = "🔤 Police : " + (String) mainActivity.fontStyleNames.get(MathUtils.clamp(mainActivity.getSharedPreferences("IbofastPrefs", 0).getInt("pref_sub_font", 0), 0, 5));
                extraOptions[1] = ToastUtils.concat("🎨 Couleur : ", colorName);
                extraOptions[2] = "⬛ Fond noir derrière le texte : ".concat(mainActivity.isSubtitleBackgroundEnabled() ? "Oui" : "Non");

                // The first four rows are the size options in fontSizes order, followed by the
                // font, colour and background rows. The listener receives fontSizes to resolve
                // them.
                mainActivity.showOptionsDialog("Aa", (CharSequence[]) ListUtils.plus(items, CollectionUtils.listOf(extraOptions)).toArray(new String[0]), null, new SettingsDialogListener(fontSizes, mainActivity, (byte) 1));
                mainActivity.refreshPlaybackUi();
                break;

