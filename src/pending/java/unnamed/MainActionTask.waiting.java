// App branches of unnamed.MainActionTask (src/main/java/unnamed/MainActionTask.java) that wait for
// another area's members; each goes back, as it is here (with the line changes of the move-in made:
// PopupDialog/BaseDialog -> androidx.appcompat.app.AlertDialog, import it), where its note says once
// what it needs is in the build. The owner of the class that brings the missing name in puts it back
// (or tells playlists).

// ---- 0: goes back in execute, the switch on kind, before case 3. Waits for MainActivity.resolveAppLanguage and flags, the strings search_voice_prompt and search_voice_unavailable (search: the voice search).
            case 0: {
                AlertDialog baseDialog = (AlertDialog) argument;
                MainActivity mainActivity = (MainActivity) target;
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                baseDialog.dismiss();
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                intent.putExtra("android.speech.extra.LANGUAGE", MainActivity.resolveAppLanguage(mainActivity));
                intent.putExtra("android.speech.extra.PROMPT", mainActivity.getString(R.string.search_voice_prompt));
                // If no speech recogniser can handle the intent, the exception is caught and a
                // long toast is shown instead. The request code is mainActivity.flags.
                try {
                    mainActivity.startActivityForResult(intent, mainActivity.flags);
                    return kotlinUnit;
                } catch (Exception unused) {
                    ToastUtils.showToast(mainActivity, R.string.search_voice_unavailable, mainActivity, 1);
                    return kotlinUnit;
                }
            }

// ---- 1: goes back in execute, the switch on kind, before case 3. Waits for MainActivity.isFullscreen2 (vod).
            case 1: {
                MainActivity mainActivity = (MainActivity) target;
                View view = (View) argument;
                // Width 0 means the view is not laid out yet, so nothing moves. Example: decor
                // 1920, view 400, window x 300, translation 50. The untranslated centre is 450, so
                // the new translation is 960 - 450 = 510.
                if (mainActivity.isFullscreen2 && view.getWidth() > 0) {
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    // Centre the view horizontally within the decor view
                    view.setTranslationX((mainActivity.getWindow().getDecorView().getWidth() / 2.0f) - (((view.getWidth() / 2.0f) + location[0]) - view.getTranslationX()));
                    return kotlinUnit;
                }
                return kotlinUnit;
            }

// ---- 2: goes back in execute, the switch on kind, before case 3. Waits for MainActivity.selectContentType (vod).
            case 2: {
                MainActivity mainActivity = (MainActivity) target;
                ContentType contentType = (ContentType) argument;
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                mainActivity.selectContentType(contentType);
                return kotlinUnit;
            }

