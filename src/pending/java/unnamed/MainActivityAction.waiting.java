// App branches of unnamed.MainActivityAction (src/main/java/unnamed/MainActivityAction.java) that wait
// for another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build (drop the class's last "return kotlin.Unit.INSTANCE;" with the default branch).
// The owner of the class that brings the missing name in puts it back (or tells player).

// ---- 13: goes back in execute, the switch on kind, after case 9. Waits for SubDlKeySaveCallable (subtitles), MainActivity.showInputDialog and the strings parental_keywords_*, btn_save (settings).
            case 13: {
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                MainActivity mainActivity = this.activity;
                // When no keywords are stored, the default is "ADULT,XXX,+18", a comma-separated
                // list that the dialog shows for editing.
                String keywords = mainActivity.getSharedPreferences("IbofastPrefs", 0).getString("pref_parental_keywords", "ADULT,XXX,+18");
                EditText editText = new EditText(mainActivity);
                editText.setText(keywords);
                editText.setHint(mainActivity.getString(R.string.parental_keywords_hint));
                String title = mainActivity.getString(R.string.parental_keywords_title);
                title.getClass();
                String message = mainActivity.getString(R.string.parental_keywords_message);
                String saveLabel = mainActivity.getString(R.string.btn_save);
                saveLabel.getClass();
                mainActivity.showInputDialog(title, message, editText, saveLabel, new SubDlKeySaveCallable(mainActivity, editText));
                return kotlin.Unit.INSTANCE;
            }

// ---- default: goes back in execute, the switch on kind, after case 18. Waits for MainActivity.offerBackupRestore (backup).
            default: {
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                activity.offerBackupRestore();
                return kotlin.Unit.INSTANCE;
            }
