// App branches of unnamed.DialogCallback (src/main/java/unnamed/DialogCallback.java) that wait for
// another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build. Imports they need: com.example.ibofast.models.CategoryItem,
// com.example.ibofast.models.StreamItem, java.util.ArrayList, java.util.List.

// ---- 2: goes back in invoke(), the switch on kind, after case 1. Waits for selectedCategory,
// visibleStreams and refreshStreamList (live).
            case 2: {
                List list = (List) value;
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                list.getClass();
                CategoryItem category = mainActivity.selectedCategory;
                ArrayList arrayList = mainActivity.visibleStreams;
                // The list is replaced in place, and only while the selected category id is
                // "cat_all". Otherwise the value is ignored.
                if (Checks.areEqual(category != null ? category.getId() : null, "cat_all")) {
                    arrayList.clear();
                    arrayList.addAll(list);
                    mainActivity.refreshStreamList();
                    return kotlinUnit;
                }
                return kotlinUnit;
            }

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
