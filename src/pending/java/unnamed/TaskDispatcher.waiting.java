// App branches of unnamed.TaskDispatcher (src/main/java/unnamed/TaskDispatcher.java) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells link).

// ---- 21: goes back in run(), the switch on type, after case 18. Waits for MultiViewController (player), still in src/pending.
                case 21: {
                    MultiViewController multiViewController = (MultiViewController) obj;
                    ((View) multiViewController.tileViews.get(multiViewController.selectedIndex)).requestFocus();
                    return;
                }
