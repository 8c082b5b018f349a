// App branches of unnamed.MenuClickListener (src/main/java/unnamed/MenuClickListener.java) that wait
// for another area's class or member; each goes back, as it is here (the line changes of the move-in
// are already made), where its note says once what it needs is in the build.

// ---- 1: goes back after case 0. Waits for MainActionHandler (live; its default branch stores the overlay delay) and getOverlayDelayMs (player).
            case 1:
                MainActivity activity2 = this.activity;
                Set<String> set2 = MainActivity.supportedLanguages;
                // Each choice carries its delay in milliseconds, for example 10 seconds maps to
                // 10000.0. The current value from getOverlayDelayMs() selects the matching row.
                activity2.showChoiceDialog(activity2.getString(R.string.dialog_overlay_delay_title), wf.R(new Pair(activity2.getString(R.string.overlay_delay_seconds, 10), Float.valueOf(10000.0f)), new Pair(activity2.getString(R.string.overlay_delay_seconds, 20), Float.valueOf(20000.0f)), new Pair(activity2.getString(R.string.overlay_delay_seconds, 30), Float.valueOf(30000.0f)), new Pair(activity2.getString(R.string.overlay_delay_seconds, 60), Float.valueOf(60000.0f))), activity2.getOverlayDelayMs(), new MainActionHandler(activity2, (byte) 29));
                return;

// ---- 13: goes back after case 12. Waits for checkForUpdates (account).
            case 13:
                MainActivity activity14 = this.activity;
                Set<String> set14 = MainActivity.supportedLanguages;
                activity14.checkForUpdates(true);
                return;

