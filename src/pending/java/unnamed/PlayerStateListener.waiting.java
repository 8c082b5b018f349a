// App branches of unnamed.PlayerStateListener (src/main/java/unnamed/PlayerStateListener.java) that wait
// for another area's class or member; each goes back, as it is here, where its note says once what it
// needs is in the build (player puts them back).

// ---- 3 (skip intro): goes back in onPlaybackStateChanged, case 3, after "mainActivity.cancelPendingTask();",
// before its "break;". Waits for ResumeSeekClickListener (vod).
                StreamItem currentStream = mainActivity.currentStream;
                // The skip-intro button appears only for non-catchup episodes within the first 150
                // s, and once per stream id via categoryPrefKey.
                if (currentStream != null && currentStream.isEpisode() && !currentStream.isCatchup()
                        && !EqualityUtils.areEqual(mainActivity.categoryPrefKey, currentStream.getId())) {
                    Player player = mainActivity.player;
                    if (player != null && player.getCurrentPosition() <= 150000L) {
                        View panel = mainActivity.categoryPanel;
                        FrameLayout frameLayout2 = panel instanceof FrameLayout ? (FrameLayout) panel : null;
                        if (frameLayout2 != null) {
                            mainActivity.categoryPrefKey = currentStream.getId();
                            mainActivity.clearHintView();

                            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("IbofastPrefs", 0);
                            StreamItem currentStream_ = mainActivity.currentStream2;
                            String key = null;
                            if (currentStream_ != null) {
                                String id = currentStream_.getId();
                                if (id != null) {
                                    // The intro end is stored per currentStream2 id, not per
                                    // currentStream id; with no id there is no key and nothing is
                                    // stored.
                                    key = "pref_intro_end_ms_".concat(id);
                                }
                            }

                            long introEnd = 0L;
                            if (key != null) {
                                introEnd = sharedPreferences.getLong(key, 0L);
                            }

                            // Without a stored intro end ahead of the position, skip 85 s forward
                            if (introEnd <= player.getCurrentPosition() + 5000L) {
                                introEnd = player.getCurrentPosition() + 85000L;
                            }

                            float v105 = mainActivity.getResources().getDisplayMetrics().density;
                            TextView dummyTextView = new TextView(mainActivity);
                            dummyTextView.setText(mainActivity.getString(R.string.skip_intro));
                            dummyTextView.setTextColor(-1);
                            dummyTextView.setTextSize(15.0f);
                            // Sizes are in dp scaled by density, for example 22 dp becomes 66 px
                            // at density 3.
                            int i11 = (int) (22.0f * v105);
                            int i12 = (int) (12.0f * v105);
                            dummyTextView.setPadding(i11, i12, i11, i12);

                            dummyTextView.setBackgroundResource(R.drawable.dialog_list_selector);
                            dummyTextView.setFocusable(true);
                            dummyTextView.setClickable(true);
                            // Gravity 8388693 is bottom|end, placing the button in the bottom
                            // corner.
                            ViewGroup.MarginLayoutParams btnLp = new FrameLayout.LayoutParams(-2, -2, 8388693);
                            int iF2 = (int) (24.0f * v105);
                            btnLp.setMargins(0, 0, iF2, iF2);
                            dummyTextView.setLayoutParams(btnLp);

                            dummyTextView.setOnClickListener(new ResumeSeekClickListener(mainActivity, introEnd, key, sharedPreferences));
                            frameLayout2.addView(dummyTextView);
                            dummyTextView.bringToFront();

                            mainActivity.detailsView = dummyTextView;
                            dummyTextView.post(new RequestFocusTask(dummyTextView, (byte) 1));
                            // The button is dismissed by a deferred action after 12 s.
                            mainActivity.backupHandler.postDelayed(new DeferredAction(mainActivity, (byte) 25), 12000L);
                        }
                    }
                }

// ---- 4 (next-episode box): goes back in onPlaybackStateChanged, case 4, after "mainActivity.cancelPendingHide();",
// before its "break;". Waits for CountdownRunnable (vod) and ConnectionGate, which waits for
// MainActivity.playEpisodeAt (vod); with the line change IntHolder -> kotlin.jvm.internal.Ref.IntRef
// (`.value` -> `.element`).
                if (currentStream_.isEpisode() && !currentStream_.isCatchup()) {
                    int nextIndex = mainActivity.currentEpisodeIndex + 1;

                    EpisodeItem nextEpisode = (EpisodeItem) ListUtils.getOrNull(nextIndex, mainActivity.episodes);
                    // On the last episode, or when the panel is not a FrameLayout, nothing more is
                    // shown.
                    if (nextEpisode == null) {
                        break;
                    }

                    View panel = mainActivity.categoryPanel;
                    FrameLayout frameLayout = panel instanceof FrameLayout ? (FrameLayout) panel : null;
                    if (frameLayout == null) {
                        break;
                    }

                    mainActivity.removeOverlayView();

                    float v95 = mainActivity.getResources().getDisplayMetrics().density;

                    String name = nextEpisode.getTitle();
                    // A blank title falls back to "Épisode" plus the episode number.
                    String title2 = StringUtils.isBlank(name) ? "Épisode " + nextEpisode.getEpisodeNum() : name;

                    LinearLayout linearLayout2 = new LinearLayout(mainActivity);

                    linearLayout2.setOrientation(1);

                    linearLayout2.setBackgroundResource(R.drawable.bg_dialog);
                    int iI = (int) (22.0f * v95);
                    linearLayout2.setPadding(iI, iI, iI, iI);

                    ViewGroup.MarginLayoutParams lp2 = new FrameLayout.LayoutParams(-2, -2, 8388693);

                    int iF = (int) (24.0f * v95);
                    lp2.setMargins(0, 0, iF, iF);

                    linearLayout2.setLayoutParams(lp2);
                    TextView textView3 = new TextView(mainActivity);
                    textView3.setTextColor(-1);
                    textView3.setTextSize(15.0f);
                    linearLayout2.addView(textView3);

                    LinearLayout linearLayout3 = new LinearLayout(mainActivity);
                    linearLayout3.setOrientation(0);
                    linearLayout3.setPadding(0, (int) (12.0f * v95), 0, 0);

                    String string3 = mainActivity.getString(R.string.next_episode_play_now);
                    string3.getClass();

                    TextView createDialogItem = MainActivity.createDialogItem(mainActivity, v95, string3, new ConnectionGate(mainActivity, nextIndex, (byte) 0));
                    String string4 = mainActivity.getString(R.string.next_episode_cancel);
                    string4.getClass();

                    TextView textView2 = MainActivity.createDialogItem(mainActivity, v95, string4, new MainActivityAction(mainActivity, (byte) 1));

                    linearLayout3.addView(createDialogItem);

                    linearLayout3.addView(textView2);
                    linearLayout2.addView(linearLayout3);

                    frameLayout.addView(linearLayout2);
                    linearLayout2.bringToFront();

                    mainActivity.controlsLayout = linearLayout2;
                    createDialogItem.post(new RequestFocusTask(createDialogItem, (byte) 0));

                    // Countdown in seconds before the next episode starts
                    IntHolder cd = new IntHolder();

                    cd.value = 10;
                    mainActivity.contentAdapter = new CountdownRunnable(cd, mainActivity, nextIndex, textView3, title2);
                    // The first run is immediate so the text shows at once rather than after the
                    // first tick.
                    mainActivity.contentAdapter.run();
                }

// ---- error 4001/4002 (decoder): goes back in onPlayerError, inside "if (errorCode == 4001 || errorCode == 4002) {",
// before its "return;". Waits for MainActivity.startSubtitleSearch (player: it hands the stream to
// launchExternalPlayer of MainActivityTask2, vod).
            StreamItem currentStream = this.activity.currentStream;

            if (currentStream != null) {
                Toast.makeText(activity, activity.getString(R.string.player_4k_detected), Toast.LENGTH_LONG).show();
                activity.startSubtitleSearch(currentStream.getStreamUrl(), null);
            }
