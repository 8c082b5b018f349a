// App branches of unnamed.MainActivityClickListener (src/main/java/unnamed/MainActivityClickListener.java)
// that wait for another area's class or member; each goes back, as it is here, where its note says once
// what it needs is in the build. The owner of the class that brings the missing name in puts it back (or
// tells player). Case 0 also needs its line 98 ThemedDialog -> androidx.appcompat.app.AlertDialog.

// ---- 4: goes back in onClick, the switch on actionType, after case 3. Waits for MainActivity.playEpisodeAt (vod).
            case 4:
                // The index is not range-checked here and may be -1 or past the last episode.
                mainActivity.playEpisodeAt(mainActivity.currentEpisodeIndex - 1);
                break;

// ---- 5: goes back in onClick, the switch on actionType, after case 3. Waits for MainActivity.playEpisodeAt (vod).
            case 5:
                mainActivity.playEpisodeAt(mainActivity.currentEpisodeIndex + 1);
                break;

                break;

// ---- 17: goes back in onClick, the switch on actionType, after case 10. Waits for MainActivity.selectContentType (catalogue).
            case 17:
                Set<String> set7 = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.selectContentType(ContentType.MOVIE);
                break;

// ---- 18: goes back in onClick, the switch on actionType, after case 10. Waits for MainActivity.selectContentType (catalogue).
            case 18:
                Set<String> set8 = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.selectContentType(ContentType.SERIES);
                break;
