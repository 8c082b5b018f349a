// App branch of unnamed.DialogShowListener (src/main/java/unnamed/DialogShowListener.java) that waits
// for another area's class; it goes back, as it is here, where its note says once what it needs is in
// the build.

// ---- default: goes back in onShow(), the switch on kind, after case 0. Waits for ClickRouter (live;
// its kind 4 sends the problem report through MainActivity.sendProblemReport, account).
            default: {
                EditText searchInput = (EditText) view;
                Set set = MainActivity.SUPPORTED_LANGUAGES;
                // -1 is BUTTON_POSITIVE; the click is routed to ClickRouter, which replaces the
                // default handling.
                View positive = dialog.getButton(-1);
                if (positive != null) {
                    positive.setOnClickListener(new ClickRouter(searchInput, activity, dialog, (byte) 4));
                }
                return;
            }
