// App branches of unnamed.MainActivityAction (src/main/java/unnamed/MainActivityAction.java) that wait
// for another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build (drop the class's last "return kotlin.Unit.INSTANCE;" with the default branch).
// The owner of the class that brings the missing name in puts it back (or tells player).

// ---- 10: goes back in execute, the switch on kind, after case 9. Waits for MainActivity.showAccountMenu (account).
            case 10: {
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                activity.showAccountMenu();
                return kotlin.Unit.INSTANCE;
            }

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

// ---- 15: goes back in execute, the switch on kind, after case 9. Waits for CategoryChoiceListener (parental lock of a live category, J18) and the string hide_cats_empty (settings).
            case 15: {
                ArrayList categories = activity.allCategories;
                ArrayList liveCategories = new ArrayList<>();
                int size = categories.size();
                int index = 0;
                while (index < size) {
                    Object obj = categories.get(index);
                    index++;
                    CategoryItem categoryItem = (CategoryItem) obj;
                    // Only live categories are offered, and the "cat_all" pseudo-category is left
                    // out because it cannot be locked on its own.
                    if (categoryItem.getType() == ContentType.LIVE && !Checks.areEqual(categoryItem.getId(), "cat_all")) {
                        liveCategories.add(obj);
                    }
                }
                // With no live categories, a toast is shown instead of an empty dialog.
                if (liveCategories.isEmpty()) {
                    ToastUtils.show(activity, R.string.hide_cats_empty, activity, 0);
                } else {
                    ArrayList names = new ArrayList(CollectionUtils2.sizeOrDefault(liveCategories, 10));
                    int liveCount = liveCategories.size();
                    int nameIndex = 0;
                    while (nameIndex < liveCount) {
                        Object obj2 = liveCategories.get(nameIndex);
                        nameIndex++;
                        names.add(((CategoryItem) obj2).getName());
                    }
                    // The names and liveCategories share the same order, so the listener resolves
                    // the picked index against liveCategories.
                    activity.showOptionsDialog("Verrouiller des chaînes - catégorie", (CharSequence[]) names.toArray(new String[0]), null, new CategoryChoiceListener((byte) 1, activity, liveCategories));
                }
                return kotlin.Unit.INSTANCE;
            }

// ---- 16: goes back in execute, the switch on kind, after case 9. Waits for MainActivity.blockedCategories, baseUrl, focusDialogButton, LockedButtonsSaveListener and the string lock_buttons_option (settings); with the line changes DefaultOptions.DEFAULT_SET -> kotlin.collections.EmptySet.INSTANCE, DialogController controller = builder.controller -> AlertDialogParams controller = builder.params, ProgressDialog -> androidx.appcompat.app.AlertDialog.
            case 16: {
                List list = activity.blockedCategories;
                SharedPreferences sharedPreferences = activity.getSharedPreferences("IbofastPrefs", 0);
                String prefKey = activity.baseUrl;
                Set lockedButtons = DefaultOptions.DEFAULT_SET;
                // Locked buttons are stored per playlist, keyed by baseUrl. The default set is
                // used when nothing is stored yet.
                Set<String> stringSet = sharedPreferences.getStringSet(prefKey, lockedButtons);
                if (stringSet != null) {
                    lockedButtons = stringSet;
                }
                CharSequence[] labels = {activity.getString(R.string.tab_live), activity.getString(R.string.tab_movies), activity.getString(R.string.tab_series), activity.getString(R.string.home_change_playlist), activity.getString(R.string.home_account), activity.getString(R.string.home_color_button)};
                int size = list.size();
                // The checked flags are sized from blockedCategories while six labels are shown.
                // The checks line up with labels by index.
                boolean[] checked = new boolean[size];
                while (i < size) {
                    checked[i] = lockedButtons.contains(list.get(i));
                    i++;
                }
                AlertDialogBuilder builder = new AlertDialogBuilder(activity).setTitle(activity.getString(R.string.lock_buttons_option));
                CheckedItemListener checkedItemListener = new CheckedItemListener(checked);
                DialogController controller = builder.controller;
                controller.items = labels;
                controller.multiChoiceListener = checkedItemListener;
                controller.checkedItems = checked;
                controller.isMultiChoice = true;
                // The save listener reads the same checked array that the multi-choice listener
                // updates, so the toggles made in the dialog are what gets saved.
                builder.setPositiveButton("OK", new LockedButtonsSaveListener(activity, sharedPreferences, checked));
                builder.setNegativeButton(activity.getString(R.string.btn_cancel), null);
                ProgressDialog dialog = builder.create();
                dialog.getClass();
                // Focus moves to a dialog button so that remote-control navigation starts inside
                // the dialog.
                activity.focusDialogButton(dialog);
                return kotlin.Unit.INSTANCE;
            }

// ---- default: goes back in execute, the switch on kind, after case 18. Waits for MainActivity.offerBackupRestore (backup).
            default: {
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                activity.offerBackupRestore();
                return kotlin.Unit.INSTANCE;
            }
