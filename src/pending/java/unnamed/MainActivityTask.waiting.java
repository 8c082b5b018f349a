// App branches of unnamed.MainActivityTask (src/main/java/unnamed/MainActivityTask.java) that wait for
// another area's members; each goes back, as it is here (with the move-in's line changes made), where
// its note says once what it needs is in the build (drop the class's last "return hp.g;" with the
// default branch). The owner of the member that comes in puts it back
// (or tells playlists).

// ---- 4: goes back in invokeSuspend, the switch on kind, after case 3. Waits for MainActivity.backButton3
// (live: the back button that shows while a channel's guide may show) and showEpgInfo(CacheEntryInfo)
// (live: the guide line of the preview; live's showEpgInfo takes a view, the channel and the entry).
            case 4:
                sk0.M(obj);
                if (r00.c(((TextView) this.value).getTag(), ((StreamItem) this.target).getId())) {
                    View view = this.activity.backButton3;
                    // EPG info only appears while that back button is on screen (0 is VISIBLE).
                    if (view != null && view.getVisibility() == 0) {
                        this.activity.showEpgInfo((CacheEntryInfo) this.extra);
                    }
                }
                return hp.g;

