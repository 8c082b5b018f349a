// App branches of unnamed.MenuClickListener (src/main/java/unnamed/MenuClickListener.java) that wait
// for another area's class or member; each goes back, as it is here (the line changes of the move-in
// are already made), where its note says once what it needs is in the build.

// ---- 13: goes back after case 12. Waits for checkForUpdates (account).
            case 13:
                MainActivity activity14 = this.activity;
                Set<String> set14 = MainActivity.supportedLanguages;
                activity14.checkForUpdates(true);
                return;

