// App branches of unnamed.MenuClickListener (src/main/java/unnamed/MenuClickListener.java) that wait
// for another area's class or member; each goes back, as it is here (the line changes of the move-in
// are already made), where its note says once what it needs is in the build.

// ---- 13: goes back after case 12. Waits for checkForUpdates (account).
            case 13:
                MainActivity activity14 = this.activity;
                Set<String> set14 = MainActivity.supportedLanguages;
                activity14.checkForUpdates(true);
                return;

// ---- 26: goes back after case 25. Waits for searchInput2 (search).
            case 26:
                MainActivity activity28 = this.activity;
                EditText editText9 = activity28.searchInput2;
                if (editText9 != null) {
                    // 0 is View.VISIBLE and 8 is View.GONE. Hiding the field clears its text and
                    // returns focus to the clicked button, so focus does not stay on a gone view.
                    if (editText9.getVisibility() == 0) {
                        editText9.setText("");
                        editText9.setVisibility(8);
                        view.requestFocus();
                    } else {
                        // Showing the field also moves focus into it so the user can type right
                        // away.
                        editText9.setVisibility(0);
                        activity28.focusEditText(editText9);
                    }
                    return;
                }
                return;
