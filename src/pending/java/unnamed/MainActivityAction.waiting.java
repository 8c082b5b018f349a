// App branches of unnamed.MainActivityAction (src/main/java/unnamed/MainActivityAction.java) that wait
// for another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build (drop the class's last "return kotlin.Unit.INSTANCE;" with the default branch).
// The owner of the class that brings the missing name in puts it back (or tells player).

// ---- default: goes back in execute, the switch on kind, after case 18. Waits for MainActivity.offerBackupRestore (backup).
            default: {
                Set languages = MainActivity.SUPPORTED_LANGUAGES;
                activity.offerBackupRestore();
                return kotlin.Unit.INSTANCE;
            }
