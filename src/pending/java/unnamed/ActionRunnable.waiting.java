// App branches of unnamed.ActionRunnable (src/main/java/unnamed/ActionRunnable.java) that wait for
// another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build.

// ---- 3: goes back in run(), the switch on kind, after case 1. Waits for the app's merged Callback
// (account: the share-link callback, `new Callback(activity, imageView, textView, 6)`); the line
// `Set<Language> set` becomes `Set<String> set` (SUPPORTED_LANGUAGES is a Set<String>).
            case 3:
                Set<Language> set = MainActivity.SUPPORTED_LANGUAGES;
                ((Callback) obj).invoke(z);
                break;
