// Library branches of unnamed.PlayableFilter (src/main/java/unnamed/PlayableFilter.java) that stay out,
// unchanged: kind 4 orders a library type (RankedItem, higher rank() first) whose library is not
// known; kind 5 is androidx.recyclerview's GapWorker task order (SortEntry = GapWorker.Task, a
// package-private type).

// ---- 4 and 5: in compare(), the switch on kind, after case 3.
            case 4: {
                // Ranks are compared by subtraction, so the sign decides the order: first rank 3
                // and second rank 5 give 5 - 3 = 2, which is positive, so second sorts ahead of
                // first.
                int firstRank = ((RankedItem) first).rank();
                // Higher rank sorts first.
                return ((RankedItem) second).rank() - firstRank;
            }
            case 5: {
                SortEntry firstEntry = (SortEntry) first;
                SortEntry secondEntry = (SortEntry) second;
                RecyclerView firstView = firstEntry.recyclerView;
                // Entries with a RecyclerView come first. Then immediate entries, then higher
                // velocity, then smaller distance.
                if ((firstView == null) != (secondEntry.recyclerView == null)) {
                    // Only one of the two entries has a view here, so the later fields are never
                    // consulted for this pair.
                    return firstView != null ? -1 : 1;
                }
                boolean immediate = firstEntry.immediate;
                if (immediate == secondEntry.immediate) {
                    // With the same immediacy, velocity decides: first velocity 10 and second
                    // velocity 4 give 4 - 10 = -6, so first sorts ahead.
                    int diff = secondEntry.velocity - firstEntry.velocity;
                    if (diff != 0) {
                        return diff;
                    }
                    // With equal velocity, distance decides: first distance 2 and second distance
                    // 7 give -5, so the nearer first entry wins.
                    diff = firstEntry.distance - secondEntry.distance;
                    if (diff != 0) {
                        return diff;
                    }
                    return 0;
                }
                return immediate ? -1 : 1;
            }
