// App branches of unnamed.MenuClickListener2 (src/main/java/unnamed/MenuClickListener2.java) that wait
// for another area's class or member; each goes back, as it is here (the line changes of the move-in
// are already made), where its note says once what it needs is in the build. Imports they need:
// android.content.Intent, android.net.Uri, android.text.Editable, android.widget.EditText,
// com.example.ibofast.models.StreamItem.

// ---- 10: goes back after case 9. Waits for isSpecialProvider and isTelevision (account); refreshAccount
// and showLinkModeDialog are in. Nothing in the repository makes kind 10 or says what a "special
// provider" is, so those two are not written.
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

// ---- 11: goes back after case 10. Waits for focusRequested (live): nothing in the repository makes
// kind 11 or sets that flag. resetListPosition is scrollToTop (the live list back to its first row).
            case 11:
                if (this.activity.focusRequested) {
                    this.activity.scrollToTop();
                    return;
                } else {
                    this.activity.restoreFocusIfIdle(true);
                    return;
                }
