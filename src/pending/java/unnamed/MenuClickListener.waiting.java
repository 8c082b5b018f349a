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

// ---- 23: goes back after case 22. Waits for showNotice and activePlaylistId (playlists).
            case 23:
                MainActivity activity24 = this.activity;
                // Uses the currently active playlist id.
                MainActivity.showNotice(activity24, activity24.activePlaylistId, 4);
                return;

// ---- 24: goes back after case 23. Waits for refreshList and activePlaylistId (playlists).
            case 24:
                MainActivity activity25 = this.activity;
                // Refreshes the list for the currently active playlist.
                MainActivity.refreshList(activity25, true, activity25.activePlaylistId, 4);
                return;

// ---- 25: goes back after case 24. Waits for portalUrlInput, macAddressInput, sourceUrlView, showNotice, activePlaylistId (playlists) and PlaylistSources (playlists: the parse of "stalker:portal|mac").
            case 25:
                MainActivity activity26 = this.activity;
                EditText editText = activity26.portalUrlInput;
                Editable portalText;
                // When the input view or its text is missing, the portal becomes "" and the parse
                // below decides whether that is acceptable.
                String portal = editText != null && (portalText = editText.getText()) != null ? i01.z0(portalText.toString()).toString() : null;
                if (portal == null) {
                    portal = "";
                }
                EditText editText2 = activity26.macAddressInput;
                Editable macText;
                String mac = editText2 != null && (macText = editText2.getText()) != null ? i01.z0(macText.toString()).toString() : null;
                // Locale.ROOT keeps the upper-casing independent of the device locale. For
                // example, Turkish casing rules would otherwise change the letter i.
                String macUpper = (mac != null ? mac : "").toUpperCase(Locale.ROOT);
                String source = "stalker:" + portal + "|" + StringChecks.replace(macUpper, "-", ":", false);
                PlaylistSources parser = PlaylistSources.INSTANCE;
                // Only a source that PlaylistSources.parse accepts is written to the source view.
                // On failure the user gets a toast and the view keeps its old text.
                if (PlaylistSources.parse(source) == null) {
                    Toast.makeText(activity26, "Adresse du portail (http://...) et MAC (00:1A:79:AA:BB:CC) requises", 1).show();
                } else {
                    TextView sourceView = activity26.sourceUrlView;
                    if (sourceView != null) {
                        sourceView.setText(source);
                    }
                    MainActivity.showNotice(activity26, activity26.activePlaylistId, 4);
                }
                return;
