// App branches of unnamed.DialogCallback (src/main/java/unnamed/DialogCallback.java) that wait for
// another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build. Imports they need: com.example.ibofast.models.CategoryItem,
// com.example.ibofast.models.StreamItem, java.util.ArrayList, java.util.List.

// ---- 4, 5: go back after case 3. 4 waits for formatDuration and getLongPref (vod, the resume
// position), 5 for MatchItem and recentItems2 (search, the matches).
            case 4: {
                StreamItem streamItem = (StreamItem) value;
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                streamItem.getClass();
                return "Repris à ".concat(MainActivity.formatDuration(mainActivity.getLongPref(streamItem.getId())));
            }
            case 5: {
                MatchItem matchItem = (MatchItem) value;
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                matchItem.getClass();
                int indexOf = mainActivity.recentItems2.indexOf(matchItem.item);
                // Items missing from recents map to Integer.MAX_VALUE, which places them after
                // every found index.
                return Integer.valueOf(indexOf < 0 ? Integer.MAX_VALUE : indexOf);
            }
