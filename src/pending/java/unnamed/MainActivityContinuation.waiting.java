// App branches of unnamed.MainActivityContinuation (src/main/java/unnamed/MainActivityContinuation.java)
// that wait for another area's classes or members; each goes back, as it is here (with the move-in's
// line changes made), where its note says once what it needs is in the build. The owner of what comes
// in puts it back (or tells playlists).

// ---- 3 (the continue-watching backdrop): goes back in invokeSuspend, the switch on kind, after case 2.
// Waits for MainActivity.continueItemKey and the id iv_home_continue_bg (vod).
            // ── 3: show the continue-watching backdrop ────────────────────────
            case 3: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                ImageView backdropView = (ImageView) target;
                Bitmap decoded = (Bitmap) value;
                ResultChecks.throwOnFailure(obj);
                MainActivity activity = this.activity;
                // The backdrop is only applied if the continue item did not change while decoding.
                if (Checks.areEqual(activity.continueItemKey, (String) key)) {
                    if (!activity.isModernTheme()) {
                        // Only landscape bitmaps (width greater than height) replace the
                        // placeholder; others hide the backdrop.
                        if (decoded != null && decoded.getWidth() > decoded.getHeight()) {
                            backdropView.setImageBitmap(decoded);
                            // 0 is View.VISIBLE and 8 is View.GONE.
                            backdropView.setVisibility(0);
                            ((ImageView) extra).setVisibility(8);
                            android.view.View bgView =
                                    activity.findViewById(R.id.iv_home_continue_bg);
                            if (bgView != null) bgView.setVisibility(8);
                        } else {
                            backdropView.setVisibility(8);
                        }
                    }
                }
                return unit;
            }

// ---- 7 (the channels that show a football match), three pieces; they wait for the class MatchItem,
// StreamChoiceListener, MainActivity.onDialogDismissed and the strings matches_no_channel,
// matches_channel_missing, matches_channels_title (search).
// The constructor goes back after the kind 1 constructor:
    public MainActivityContinuation(MatchItem matchItem, LinkedHashMap matchedStreams,
                                    MainActivity activity, LinkedHashMap candidateStreams,
                                    AlertDialog dialog, Continuation continuation) {
        super(2, continuation);
        this.kind = 7;
        this.key = matchItem;
        this.value = matchedStreams;
        this.activity = activity;
        this.target = candidateStreams;
        this.extra = dialog;
    }

// The default of create goes back after its case 6 (drop the line "return null;" after that
// switch):
            // Kind 7 lands here.
            default: return new MainActivityContinuation(
                    (MatchItem) key,
                    (LinkedHashMap) value,
                    activity,
                    (LinkedHashMap) target,
                    (AlertDialog) extra,
                    continuation);

// The default of invokeSuspend goes back after its case 6 (drop the class's last
// "return kotlin.Unit.INSTANCE;"):
            // ── 7: show the stream choices for a match ────────────────────────
            default: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                MatchItem matchItem = (MatchItem) key;
                AlertDialog progressDialog = (AlertDialog) extra;
                ResultChecks.throwOnFailure(obj);
                MainActivity activity = this.activity;
                String channelName = matchItem.channelName;
                String title = matchItem.title;
                String subtitle = matchItem.subtitle;
                String contextTitle = title + " – " + subtitle;
                LinkedHashMap objectCache = (LinkedHashMap) value;
                // Matched streams go straight to a choice list; otherwise the first 40 of all
                // candidates are offered instead.
                if (!objectCache.isEmpty()) {
                    List streams = ListUtils.toList(objectCache.values());
                    String dialogTitle = "📺 " + channelName;

                    Iterable iter = streams;
                    // Presizes the list from the collection size, or 10 when unknown.
                    Collection dest = new ArrayList(CollectionUtils2.collectionSizeOrDefault((Iterable) iter, 10));
                    for (Object stream : iter) {
                        CharSequence label = "▶ " + ((StreamItem) stream).getName();
                        dest.add(label);
                    }
                    CharSequence[] options = (CharSequence[]) dest.toArray(new String[0]);

                    StreamChoiceListener listener =
                            new StreamChoiceListener(streams, progressDialog, activity, (byte) 0);
                    Set languages = MainActivity.SUPPORTED_LANGUAGES;
                    activity.showOptionsDialog(dialogTitle, options, contextTitle, listener);

                } else {
                    List allStreams = ListUtils.take(
                            ((LinkedHashMap) target).values(), 40);
                    if (allStreams.isEmpty()) {
                        ToastUtils.showToast(activity, R.string.matches_no_channel, activity, 1);
                        // With no candidates at all, the progress dialog is dismissed after the
                        // toast.
                        MainActivity.onDialogDismissed(
                                progressDialog, activity, null);
                    } else {
                        // An empty channel name switches to the generic title.
                        String sectionTitle = channelName.length() > 0
                                ? activity.getString(R.string.matches_channel_missing, channelName)
                                : activity.getString(R.string.matches_channels_title);

                        Collection mapped = new ArrayList(
                                CollectionUtils2.collectionSizeOrDefault(allStreams, 10));
                        for (Object stream : allStreams) {
                            CharSequence label = "📺 " + ((StreamItem) stream).getName();
                            mapped.add(label);
                        }
                        CharSequence[] options = (CharSequence[]) mapped.toArray(new String[0]);

                        StreamChoiceListener listener =
                                new StreamChoiceListener(allStreams, progressDialog, activity, (byte) 1);
                        Set languages = MainActivity.SUPPORTED_LANGUAGES;
                        activity.showOptionsDialog(contextTitle, options, sectionTitle, listener);
                    }
                }
                return unit;
            }
