// App branches of unnamed.ClickActionHandler (src/main/java/unnamed/ClickActionHandler.java) that wait
// for another area's class or member; each goes back, as it is here (the line changes of the move-in
// are already made), where its note says once what it needs is in the build; the imports they need
// are still in the class.

// ---- 13/5: goes back in case 13, its switch on the menu row, after row 4. Waits for categoryCallback,
// categoryAdapter3, categoryListener (live: the channel and category list adapters) and
// categoryAdapter4 (catalogue).
                    case 5: {
                        // Bordures des listes
                        boolean bordersOn = ColorPalette.isBordersEnabled(activity);
                        boolean willShow = !bordersOn;
                        String kSuffix = ColorPalette.getKeySuffix(activity);
                        ColorPalette.getPrefs(activity).edit()
                                .putBoolean("pref_list_borders|".concat(kSuffix), willShow).apply();
                        ColorPalette.bordersEnabled = willShow;
                        ColorPalette.bordersKeyCache = kSuffix;
                        // Each list adapter that exists is refreshed so borders redraw at once.
                        if (activity.categoryCallback != null) activity.categoryCallback.notifyDataSetChanged();
                        if (activity.categoryAdapter3 != null) activity.categoryAdapter3.notifyDataSetChanged();
                        if (activity.categoryAdapter4 != null) activity.categoryAdapter4.notifyDataSetChanged();
                        if (activity.categoryListener != null) activity.categoryListener.notifyDataSetChanged();
                        ToastUtils.showToast(activity, !bordersOn ? R.string.list_borders_on : R.string.list_borders_off,
                                activity, 0);
                        break;
                    }

// ---- 7: goes back after case 6. Waits for showEpgFor (live).
            case 7: {
                StreamItem item = (StreamItem) obj;
                TextView tv5 = (TextView) obj2;
                activity.showEpgFor(item, tv5);
                break;
            }

// ---- 9: goes back after case 7. Waits for LinkSearchTask (link), getHttpClient().getServerUrl() (account), MainActivityAction (player) and getCastSession (cast).
            case 9: {
                DialogInterface dialog9 = (DialogInterface) obj;
                int which9 = (Integer) obj2;
                dialog9.dismiss();
                if (which9 == 0) { // Cast
                    if (activity.getCastSession() != null) {
                        try {
                            MediaRouteButton cb = new MediaRouteButton(new ContextThemeWrapper(activity, R.style.Theme_AppCompat));
                            CastButtonFactory.setUpMediaRouteButton(activity, cb);
                            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
                            root.addView(cb, new ViewGroup.LayoutParams(1, 1));
                            // A hidden 1×1 Cast button is attached, clicked to open the route
                            // chooser, then removed. It must be in the view tree for performClick
                            // to open the chooser.
                            cb.performClick();
                            root.removeView(cb);
                            // On success this break leaves the case before the failure toast; any
                            // throw falls through to the toast instead.
                            break;
                        } catch (Throwable t) {
                            Log.e("Ibofast", "Ouverture du choix Cast impossible", t);
                        }
                    }
                    // The toast is reached when there is no Cast session or opening the chooser
                    // failed.
                    ToastUtils.showToast(activity, R.string.link_cast_fail, activity, 1);
                } else if (which9 == 1) { // Lien
                    // Any previous link controller is released before a new one is created, so two
                    // sessions never run at once.
                    if (activity.playbackController != null) {
                        activity.playbackController.release();
                    }

                    float sd = activity.getResources().getDisplayMetrics().density;
                    TextView tvTitleLink = new TextView(activity);
                    tvTitleLink.setText(activity.getString(R.string.link_title));
                    tvTitleLink.setTextColor(android.graphics.Color.parseColor("#D4AF37")); tvTitleLink.setTextSize(19.0f);
                    tvTitleLink.setTypeface(tvTitleLink.getTypeface(), android.graphics.Typeface.NORMAL);
                    tvTitleLink.setPadding(0, 0, 0, (int)(8.0f * sd));
                    TextView tvMessage = new TextView(activity);
                    tvMessage.setText(activity.getString(R.string.link_searching));
                    tvMessage.setTextSize(14.0f); tvMessage.setTextColor(android.graphics.Color.parseColor("#B0B0B5"));
                    tvMessage.setGravity(17);
                    tvMessage.setPadding(0, 0, 0, (int)(10.0f * sd));
                    int diamMatches = (int)(80.0f * sd);
                    ProgressBar pb = new ProgressBar(activity); pb.setIndeterminate(true);
                    LinearLayout.LayoutParams lpMatches = new LinearLayout.LayoutParams(diamMatches, diamMatches);
                    lpMatches.gravity = 1;
                    lpMatches.bottomMargin = (int)(6.0f * sd);
                    pb.setLayoutParams(lpMatches);
                    // The progress bar starts invisible (4) but keeps its space, so the layout
                    // does not jump when it is shown.
                    pb.setVisibility(4);
                    LinearLayout content = new LinearLayout(activity); // zone défilante
                    content.setOrientation(1);
                    LinearLayout content2 = new LinearLayout(activity);
                    content2.setOrientation(1);
                    LinearLayout root = new LinearLayout(activity);
                    root.setOrientation(1);
                    int pad = (int)(24.0f * sd);
                    root.setPadding(pad, (int)(14.0f * sd), pad, (int)(12.0f * sd));
                    root.addView(tvTitleLink); root.addView(pb); root.addView(tvMessage);

                    ScrollView list = new ScrollView(activity);
                    list.setFillViewport(true);
                    list.addView(content);
                    // Height 0 with weight 1 lets the scrolling list take the leftover space
                    // between the header and the button row.
                    root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                    root.addView(content2);

                    final Ref.ObjectRef results = new Ref.ObjectRef();
                    results.element = EmptyList.INSTANCE;
                    final Ref.BooleanRef searching = new Ref.BooleanRef();
                    searching.element = true;
                    final Ref.ObjectRef task = new Ref.ObjectRef();
                    final Ref.ObjectRef link = new Ref.ObjectRef();
                    final Ref.ObjectRef dialogRef = new Ref.ObjectRef();
                    final Ref.ObjectRef closeRow = new Ref.ObjectRef();
                    final Ref.ObjectRef search = new Ref.ObjectRef();
                    // The search task receives its own holder (search) so it can re-post itself.
                    // Retry and the timeout reach it through the same holder.
                    search.element = new LinkSearchTask(results, link, content, tvMessage, task, activity,
                            searching, pb, search, sd);
                    String retry = activity.getString(R.string.link_retry);
                    TextView tvRetry = MainActivity.createDialogButton(activity, sd, retry,
                            new ReconnectTask(searching, task, link, search, dialogRef, results));
                    String close = activity.getString(R.string.share_link_close);
                    closeRow.element = MainActivity.createDialogButton(activity, sd, close,
                            new RefHandler(dialogRef, (byte)0));
                    content2.addView(tvRetry);
                    Object tvCloseObj = closeRow.element;
                    // closeRow was assigned just above. The check keeps the same non-null contract
                    // as the other holder reads, and throw null is never reached because
                    // throwUninitialized throws first.
                    if (tvCloseObj == null) { Checks.throwUninitialized("closeRow"); throw null; }
                    content2.addView((TextView)tvCloseObj);

                    String serverUrl = activity.getHttpClient().getServerUrl();
                    String deviceName = activity.getDeviceLabel();
                    MainActivityAction activityAction = new MainActivityAction(activity, (byte)17);
                    DialogCallback dialogCallback = new DialogCallback(activity, (byte)6);
                    // Kind 25 is the request handler given to the controller, so incoming link
                    // requests ask the user through the dialog in case 25.
                    ClickActionHandler askAllow = new ClickActionHandler(activity, (byte)25);
                    RefHandler searchTrigger = new RefHandler(search, (byte)1);
                    // The controller is built before the dialog exists, but the dismiss listener
                    // gets the link holder, so it sees the controller once it is stored.
                    link.element = new PlaybackController(
                            activity, serverUrl, deviceName, activityAction, dialogCallback, askAllow, searchTrigger
                    );

                    Dialog dialog = new AlertDialogBuilder(activity).setView(root).create();
                    dialogRef.element = dialog;
                    Window window = dialog.getWindow();
                    if (window != null) window.setBackgroundDrawableResource(R.drawable.bg_dialog);
                    Object dialogObj = dialogRef.element;
                    if (dialogObj == null) { Checks.throwUninitialized("dialog"); throw null; }
                    ((AlertDialog) dialogObj).setOnDismissListener(new DismissHandler(link, activity, (byte)2));
                    Object linkObj = link.element;
                    if (linkObj == null) { Checks.throwUninitialized("link"); throw null; }
                    // The new controller replaces the activity's controller. The old one was
                    // released at the start of this branch, so at most one stays active.
                    activity.playbackController = (PlaybackController) linkObj;
                    Object dialogObj2 = dialogRef.element;
                    if (dialogObj2 == null) { Checks.throwUninitialized("dialog"); throw null; }
                    ((AlertDialog) dialogObj2).setOnShowListener(new FocusOnShowListener(closeRow));
                    Object dialogObj3 = dialogRef.element;
                    if (dialogObj3 == null) { Checks.throwUninitialized("dialog"); throw null; }
                    ((AlertDialog) dialogObj3).show();
                    Object linkObj2 = link.element;
                    if (linkObj2 == null) { Checks.throwUninitialized("link"); throw null; }
                    ((PlaybackController)linkObj2).start(true);

                    Handler handler = new Handler(Looper.getMainLooper());
                    // After 10 s the tagged runnable checks the shared results and searching
                    // state. It holds dialogRef, so it can act on the dialog even after it has
                    // closed.
                    handler.postDelayed(
                            new DeviceLinkTask(dialogRef, results, searching, search, (byte)5),
                            10000L
                    );
                }
                break;
            }

// ---- 18: goes back after case 17. Waits for refreshAccount (account); showProfileDialog (playlists) and showLinkModeDialog (link) are in.
            case 18: {
                DialogInterface dialog18 = (DialogInterface) obj;
                int which18 = (Integer) obj2;
                dialog18.dismiss();
                switch (which18) {
                    case 0:
                        activity.showProfileDialog();
                        break;
                    case 1:
                        activity.refreshAccount();
                        break;
                    case 2:
                        activity.showLinkModeDialog();
                        break;
                    default:
                        break;
                }
                break;
            }

// ---- 21: goes back after case 20. Waits for SessionTask as a coroutine body (backup); ProfileDialogClickListener (playlists) is in.
            case 21: {
                DialogInterface dialog21 = (DialogInterface) obj;
                int which21 = (Integer) obj2;
                dialog21.dismiss();
                if (which21 == 0) {
                    // Sauvegarde
                    Toast.makeText(activity, activity.getString(R.string.backup_working), 0).show();
                    Checks.launch(LifecycleScopes.getLifecycleScope(activity), Dispatchers.IO,
                            new SessionTask(activity, null, (byte)0), 2);
                } else {
                    // Restauration depuis un code à 6 chiffres
                    EditText codeInput = new EditText(activity);
                    codeInput.setHint("000000");
                    // Input type 2 is numeric, and the length filter caps the code at 6 digits.
                    codeInput.setInputType(2);
                    codeInput.setFilters((InputFilter[]) new InputFilter.LengthFilter[]{ new InputFilter.LengthFilter(6) });
                    codeInput.setTextSize(30.0f);
                    codeInput.setGravity(17);
                    codeInput.setTextColor(-1);
                    FrameLayout fl21 = new FrameLayout(activity);
                    int pad21 = (int)(20.0f * fl21.getResources().getDisplayMetrics().density);
                    fl21.setPadding(pad21, pad21 / 2, pad21, 0);
                    fl21.addView(codeInput);
                    AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(activity)
                            .setTitle(activity.getString(R.string.backup_enter_code))
                            .setView(fl21);
                    String posLabel21 = activity.getString(R.string.backup_restore_btn);
                    dlgBuilder.setPositiveButton(posLabel21,
                            new ProfileDialogClickListener(codeInput, activity, (byte)1));
                    String negLabel21 = activity.getString(R.string.btn_cancel);
                    dlgBuilder.setNegativeButton(negLabel21, null);
                    AlertDialog dlg = dlgBuilder.create();
                    activity.focusDialogButton(dlg);
                    // The code field takes focus after the dialog is set up, so the user can type
                    // at once.
                    codeInput.requestFocus();
                }
                break;
            }

// ---- 24: goes back after case 23. Waits for availableCategories and applySubtitleStyle (subtitles).
            case 24: {
                DialogInterface dialog24 = (DialogInterface) obj;
                int which24 = (Integer) obj2;
                dialog24.dismiss();
                activity.getSharedPreferences("IbofastPrefs", 0).edit()
                        .putInt("pref_sub_color", ((Number)((Pair) activity.availableCategories.get(which24)).getSecond()).intValue())
                        .apply();
                activity.applySubtitleStyle();
                break;
            }

// ---- 26: goes back after case 25. Waits for applySubtitleStyle (subtitles).
            case 26: {
                DialogInterface dialog26 = (DialogInterface) obj;
                int which26 = (Integer) obj2;
                dialog26.dismiss();
                activity.getSharedPreferences("IbofastPrefs", 0).edit()
                        .putInt("pref_sub_font", which26).apply();
                activity.applySubtitleStyle();
                break;
            }
