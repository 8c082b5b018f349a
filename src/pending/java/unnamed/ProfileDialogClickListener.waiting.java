// An app branch of unnamed.ProfileDialogClickListener (src/main/java/unnamed/ProfileDialogClickListener.java)
// that waits for another area's class; it goes back, as it is here (with the line change of the
// move-in made: CoroutineDispatchers.background -> kotlinx.coroutines.Dispatchers.IO, import it), where
// its note says once what it needs is in the build. The owner of the class that brings the missing
// name in puts it back (or tells playlists).

// ---- default (restore a backup from a typed code): goes back in onClick, the switch on kind, after
// case 0. Waits for the class StreamLoader with its kind 3 (live claimed the class; its kind 3 runs
// StreamLoader.kt's fetchEncryptedRecord, which waits for MainActivity.uploadBackup and onRecordFetched
// of the account area). BackupManager.hashKey declares checked exceptions: onClick cannot let them
// out, so the line needs a try around it when it comes back.
            default:
                String input = this.input2.getText().toString();
                StringBuilder builder = new StringBuilder();
                int length = input.length();
                // Only digits are kept, so input such as "12-34 56" is read as "123456".
                for (int i4 = 0; i4 < length; i4++) {
                    char charAt = input.charAt(i4);
                    if (Character.isDigit(charAt)) {
                        builder.append(charAt);
                    }
                }
                String code = builder.toString();
                // Exactly six digits are required; a shorter or longer code shows an error toast
                // and loads nothing.
                if (code.length() != 6) {
                    ToastUtils.show(this.input1, R.string.backup_wrong_code, this.input1, 1);
                    return;
                }
                MainActivity mainActivity2 = this.input1;
                // The code is hashed before the load, and the load then runs in the activity's
                // lifecycle scope on the background dispatcher.
                String hashed = BackupManager.hashKey(mainActivity2.displayTag, "code", code);
                Checks.launch(LifecycleScopes.scopeOf(mainActivity2), Dispatchers.IO, new StreamLoader(mainActivity2, "code", hashed, code, null, null, (byte) 3), 2);
                return;
