// App branches of unnamed.MenuClickListener2 (src/main/java/unnamed/MenuClickListener2.java) that wait
// for another area's class or member; each goes back, as it is here (the line changes of the move-in
// are already made), where its note says once what it needs is in the build. Imports they need:
// android.content.Intent, android.net.Uri, android.text.Editable, android.widget.EditText,
// com.example.ibofast.models.StreamItem.

// ---- 1: goes back after case 0. Waits for dialogHelper2 and stopPlayback (player), catchupView, cancelPendingUpdate and getErrorReporter (live, player).
            case 1: {
                // This static read and the same one in later cases have no effect on the outcome.
                Set supportedLanguages = MainActivity.SUPPORTED_LANGUAGES;
                MainActivity mainActivity = this.activity;
                // Any exception during the teardown goes to the error reporter instead of crashing
                // the click handler, but the steps before the failure stay done.
                try {
                    MultiViewController multiViewController = mainActivity.dialogHelper2;
                    if (multiViewController != null) {
                        // Multi-view players are released and the catch-up panel hidden before the
                        // screen changes, so nothing keeps playing or stays visible over the home
                        // screen.
                        multiViewController.releaseAll();
                    }
                    View catchupView = mainActivity.catchupView;
                    if (catchupView != null) {
                        // 8 is View.GONE, so the panel also gives up its layout space.
                        catchupView.setVisibility(8);
                    }
                    mainActivity.cancelPendingUpdate();
                    // Playback is stopped only when leaving the live screen; other screens keep
                    // their player state.
                    if (mainActivity.currentScreen2 == ContentSection.LIVE) {
                        mainActivity.stopPlayback();
                    }
                    mainActivity.setScreen(ContentSection.HOME);
                } catch (Exception unused) {
                    this.activity.getErrorReporter().report();
                }
                return;
            }

// ---- 10: goes back after case 9. Waits for isSpecialProvider, isTelevision and refreshAccount (account), showLinkModeDialog (link).
            case 10: {
                Set supportedLanguages = MainActivity.SUPPORTED_LANGUAGES;
                // Special providers get the link mode dialog except on TV devices, where the
                // account is refreshed instead.
                if (this.activity.isSpecialProvider() && !this.activity.isTelevision()) {
                    this.activity.showLinkModeDialog();
                    return;
                } else {
                    this.activity.refreshAccount();
                    return;
                }
            }
            // This case alone does not read SUPPORTED_LANGUAGES.

// ---- 11: goes back after case 10. Waits for focusRequested, resetListPosition, restoreFocusIfIdle (live).
            case 11:
                if (this.activity.focusRequested) {
                    this.activity.resetListPosition();
                    return;
                } else {
                    this.activity.restoreFocusIfIdle(true);
                    return;
                }

// ---- 13: goes back after case 12. Waits for the same members as case 1.
            case 13: {
                Set supportedLanguages = MainActivity.SUPPORTED_LANGUAGES;
                MainActivity mainActivity3 = this.activity;
                try {
                    MultiViewController multiViewController2 = mainActivity3.dialogHelper2;
                    if (multiViewController2 != null) {
                        multiViewController2.releaseAll();
                    }
                    View catchupView2 = mainActivity3.catchupView;
                    if (catchupView2 != null) {
                        catchupView2.setVisibility(8);
                    }
                    mainActivity3.cancelPendingUpdate();
                    if (mainActivity3.currentScreen2 == ContentSection.LIVE) {
                        mainActivity3.stopPlayback();
                    }
                    mainActivity3.setScreen(ContentSection.HOME);
                } catch (Exception unused4) {
                    this.activity.getErrorReporter().report();
                }
                return;
            }

// ---- 14: goes back after case 13. Waits for activationCodeInput, actionButton5 and ActivateLicenseTask (account).
            case 14: {
                EditText editText = this.activity.activationCodeInput;
                Editable text;
                String code;
                if (editText != null && (text = editText.getText()) != null) {
                    code = text.toString();
                } else {
                    code = null;
                }
                // A missing input field or missing text is treated as an empty code, so both end
                // up in the blank check below.
                if (code == null) {
                    code = "";
                }
                // A blank code shows a short toast and starts nothing.
                if (StringUtils.isBlank(code)) {
                    ToastUtils.showToast(this.activity, R.string.toast_enter_license, this.activity, 0);
                    return;
                }
                View view3 = this.activity.actionButton5;
                if (view3 != null) {
                    // The button is disabled before the task starts so repeated clicks cannot
                    // launch a second activation at the same time.
                    view3.setEnabled(false);
                }
                Checks.launch(LifecycleScopes.lifecycleScope(this.activity), Dispatchers.IO, new ActivateLicenseTask(this.activity, code, null, (byte) 11), 2);
                return;
            }
