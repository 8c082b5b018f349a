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

// ---- default (kind 5, the home discover row): goes back in invokeSuspend, the switch on kind, after
// case 4. Waits for MainActivity.isMuted, displayedCategories, currentGroupKey and updateListLayout (vod).
            default:
                String str7 = (String) this.value;
                List list2 = (List) this.target;
                List list3 = (List) this.extra;
                Unit unit2 = hp.g;
                sk0.M(obj);
                // Cleared before the source check, so it resets even when the result is dropped.
                this.activity.isMuted = false;
                // Results for a source other than the current one are stale and discarded.
                if (!str7.equals(this.activity.getSourceKey())) {
                    return unit2;
                }
                ArrayList arrayList = this.activity.allCategories;
                ArrayList arrayList2 = new ArrayList();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    // Live categories are never excluded here; other types are excluded when
                    // blocked or locked.
                    if (((CategoryItem) next).getType() != ContentType.LIVE && (this.activity.isCategoryBlocked((CategoryItem) next) || this.activity.isCategoryLocked((CategoryItem) next))) {
                        arrayList2.add(next);
                    }
                }
                ArrayList arrayList3 = new ArrayList(xf.V(arrayList2, 10));
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    arrayList3.add(((CategoryItem) it2.next()).getId());
                }
                Set set4 = vf.p0(arrayList3);
                ArrayList arrayList4 = new ArrayList();
                Iterator it3 = list2.iterator();
                while (it3.hasNext()) {
                    Object next2 = it3.next();
                    StreamItem streamItem = (StreamItem) next2;
                    if (!set4.contains(streamItem.getCategoryId())) {
                        String iconUrl = streamItem.getIconUrl();
                        // Streams with a null or blank icon URL are dropped from both lists.
                        if (!(iconUrl == null || i01.h0(iconUrl))) {
                            arrayList4.add(next2);
                        }
                    }
                }
                ArrayList arrayList5 = new ArrayList();
                Iterator it4 = list3.iterator();
                while (it4.hasNext()) {
                    Object next3 = it4.next();
                    StreamItem streamItem2 = (StreamItem) next3;
                    if (!set4.contains(streamItem2.getCategoryId())) {
                        String iconUrl2 = streamItem2.getIconUrl();
                        if (!(iconUrl2 == null || i01.h0(iconUrl2))) {
                            arrayList5.add(next3);
                        }
                    }
                }
                // Interleave the two filtered lists item by item
                ArrayList arrayList6 = new ArrayList();
                // Lists of size 3 and 1 give a0 b0 a1 a2; the shorter list just stops
                // contributing.
                int max = Math.max(arrayList4.size(), arrayList5.size());
                for (int i = 0; i < max; i++) {
                    StreamItem streamItem3 = (StreamItem) vf.d0(i, arrayList4);
                    if (streamItem3 != null) {
                        arrayList6.add(streamItem3);
                    }
                    StreamItem streamItem4 = (StreamItem) vf.d0(i, arrayList5);
                    if (streamItem4 != null) {
                        arrayList6.add(streamItem4);
                    }
                }
                // Keeps at most the first 14 interleaved items.
                List take = vf.l0(arrayList6, 14);
                this.activity.displayedCategories = take;
                // An empty result also clears the group key so no stale group stays marked.
                this.activity.currentGroupKey = take.isEmpty() ? "" : str7;
                this.activity.updateListLayout();
                return unit2;
