/*
 * Turns dialog clicks, image-load requests, link-approval prompts and file-picker results into
 * actions on a single MainActivity, and the byte kind chosen at construction selects which branch
 * runs. Most kinds receive a DialogInterface and the clicked index, dismiss the dialog, and then
 * save a SharedPreferences value under "IbofastPrefs", refresh the screen or open a follow-up
 * picker. Some pickers built here pass a new ClickActionHandler with another kind (23, 25, 27 or
 * 28), so the user's next choice comes back into invoke under that kind. Per-dialog state for the
 * link screen is kept in Kotlin Ref holders that are shared with helper tasks, because the class's
 * only fields are kind and activity.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.mediarouter.app.MediaRouteButton;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.ibofast.tv.R;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/**
 * One class serves two callback shapes: Function2 for the two-argument callbacks and
 * ActivityResultCallback<Uri> for picker results. An instance only makes sense for the kinds its
 * caller expects. A kind that no case of invoke matches reaches the default branch, which casts
 * its arguments to a dialog and an index and saves a button colour.
 */
public final class ClickActionHandler implements Function2, ActivityResultCallback<Uri> {

    /**
     * kind is fixed at construction and is read on every call to pick a branch; the values used in
     * this file run from 0 to 28. activity is the target of every effect and supplies resources,
     * preferences and views.
     */
    public final byte kind; public final MainActivity activity;

    /**
     * Nothing is checked here. A kind that does not match the callback the instance is registered
     * for shows up only later, as a ClassCastException in invoke.
     */
    public ClickActionHandler(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * A null Uri, which a picker returns when the user backs out, does nothing. Kind 8 treats the
     * Uri as an image to be scaled; every other kind hands it to SaveCodeTask.
     */
    @Override
    public void onActivityResult(Uri obj) {
        switch (kind) {
            case 8: {
                Uri uri = obj;
                if (uri != null) {
                    // image limitée à la taille de l'écran (1920 x 1080 au plus)
                    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                    // The longer screen side is taken as the width and the shorter as the height,
                    // so the bound does not depend on rotation. Each side is then capped: a 1440 x
                    // 3200 portrait screen gives 1920 x 1080, while 720 x 1280 gives 1280 x 720
                    // unchanged.
                    int effW = Math.max(dm.widthPixels, dm.heightPixels);
                    effW = (effW > 1920) ? 1920 : effW;
                    int effH = Math.min(dm.widthPixels, dm.heightPixels);
                    effH = (effH > 1080) ? 1080 : effH;
                    // The decoding and scaling run in ScaledImageTask, started through
                    // Checks.launch with the activity's lifecycle scope and the IO dispatcher, so
                    // this callback returns at once.
                    Checks.launch(
                            LifecycleScopes.getLifecycleScope(activity),
                            Dispatchers.IO,
                            new ScaledImageTask(activity, uri, effW, effH, null),
                            2
                    );
                }
                break;
            }
            default: {
                Uri uri = obj;
                if (uri != null) {
                    // The chosen Uri goes to SaveCodeTask variant 2, started the same way as the
                    // image task, off the caller's thread.
                    Checks.launch(
                            LifecycleScopes.getLifecycleScope(activity),
                            Dispatchers.IO,
                            new SaveCodeTask(activity, uri, null, (byte)2),
                            2
                    );
                }
                break;
            }
        }
    }

    /**
     * The meaning of obj and obj2 depends on kind. For dialog kinds they are the DialogInterface
     * and the boxed index; for image kinds they are a String and an ImageView; for kinds 0 and 25
     * they are the link text and a Function1. A mismatched argument throws ClassCastException at
     * the casts.
     */
    @Override
    public Object invoke(Object obj, Object obj2) {
        // Cases that do not return early fall to the shared Unit return at the end.
        switch (kind) {
            // Asks the user whether to accept a link. The same BooleanRef is handed to the choice,
            // cancel, dismiss and timeout helpers, so all four of them work on one shared flag
            // instead of each keeping its own.
            case 0: {
                String link = (String) obj;
                Function1 callback1 = (Function1) obj2;
                Ref.BooleanRef handled = new Ref.BooleanRef();
                try {
                    // The beep is best effort. ToneGenerator's constructor throws a
                    // RuntimeException when the audio system cannot create it, and that failure is
                    // swallowed so the prompt still appears.
                    new ToneGenerator(5, 100).startTone(25, 400);
                } catch (Exception ignored) {}
                // The link is shown twice, in a long toast and as the dialog message, both built
                // from the link_ask_msg format with the link as its argument.
                ToastUtils.showFormattedToast(activity, R.string.link_ask_msg, new Object[]{link}, activity, Toast.LENGTH_LONG);
                // Row 0 is the allow label and row 1 the deny label; AnswerChoiceHandler variant 0
                // receives the clicked row. The returned AlertDialog is kept so that listeners and
                // the timeout can be attached to it.
                AlertDialog askDialog = activity.showOptionsDialog(activity.getString(R.string.link_ask_title),
                        (CharSequence[]) new String[]{activity.getString(R.string.link_allow),
                                activity.getString(R.string.link_deny)},
                        activity.getString(R.string.link_ask_msg, link),
                        new AnswerChoiceHandler(handled, callback1, (byte)0));
                // Cancel (back key or outside touch) and dismiss get their own helpers, both
                // sharing the handled flag and the callback.
                askDialog.setOnCancelListener(new AnswerCancelHandler(handled, callback1, (byte)0));
                askDialog.setOnDismissListener(new DismissHandler(handled, callback1, (byte)0));
                // sans réponse, la demande expire après 2 minutes
                new Handler(Looper.getMainLooper()).postDelayed(
                        new AnswerTimeout(handled, callback1, askDialog, (byte)0), 120000L);
                return kotlin.Unit.INSTANCE;
            }
            // Row 0 opens a fixed external profile page through ACTION_VIEW. When no app can
            // handle the intent, the exception is swallowed and nothing else happens. Any other
            // row only closes the dialog.
            case 1: {
                DialogInterface dialog1 = (DialogInterface) obj;
                int which1 = (Integer) obj2;
                dialog1.dismiss();
                if (which1 == 0) {
                    try {
                        Uri facebook = Uri.parse("https://www.facebook.com/profile.php?id=100000000000000");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, facebook));
                    } catch (Exception ignored) {}
                }
                break;
            }
            // Kinds 2, 3, 4, 6 and 20 behave the same way: they load the String into the ImageView
            // with the third loadImage argument false.
            case 2: {
                String param = (String) obj;
                ImageView iv = (ImageView) obj2;
                activity.loadImage(param, iv, false);
                break;
            }
            case 3: {
                String param1 = (String) obj;
                ImageView iv1 = (ImageView) obj2;
                activity.loadImage(param1, iv1, false);
                break;
            }
            case 4: {
                String param2 = (String) obj;
                ImageView iv2 = (ImageView) obj2;
                activity.loadImage(param2, iv2, false);
                break;
            }
            // This is the only image kind that passes true as loadImage's third argument.
            case 5: {
                String param3 = (String) obj;
                ImageView iv3 = (ImageView) obj2;
                activity.loadImage(param3, iv3, true);
                break;
            }
            case 6: {
                String param4 = (String) obj;
                ImageView iv4 = (ImageView) obj2;
                activity.loadImage(param4, iv4, false);
                break;
            }
            // Hands the stream item and the target TextView to the activity's showEpgFor.
            case 7: {
                StreamItem item = (StreamItem) obj;
                TextView tv5 = (TextView) obj2;
                activity.showEpgFor(item, tv5);
                break;
            }
            // Row 0 opens Cast device selection, row 1 opens the link-by-device screen, and any
            // other row only closes the dialog.
            case 9: {
                DialogInterface dialog9 = (DialogInterface) obj;
                int which9 = (Integer) obj2;
                dialog9.dismiss();
                if (which9 == 0) { // Cast
                    // The Cast chooser is tried only when the activity reports a Cast session.
                    // When it reports none, or when building the button throws, control reaches
                    // the failure toast below.
                    if (activity.getCastSession() != null) {
                        try {
                            // A throwaway MediaRouteButton is created in an AppCompat-themed
                            // context and wired by CastButtonFactory. It is attached at 1 x 1
                            // pixel to the content root, clicked in code to open the route
                            // chooser, and then removed again.
                            MediaRouteButton cb = new MediaRouteButton(new ContextThemeWrapper(activity, R.style.Theme_AppCompat));
                            CastButtonFactory.setUpMediaRouteButton(activity, cb);
                            ViewGroup root = activity.findViewById(android.R.id.content);
                            root.addView(cb, new ViewGroup.LayoutParams(1, 1));
                            cb.performClick();
                            root.removeView(cb);
                            // This break leaves the whole switch on kind, so a successful click
                            // skips the failure toast.
                            break;
                        } catch (Throwable t) {
                            Log.e("Ibofast", "Ouverture du choix Cast impossible", t);
                        }
                    }
                    ToastUtils.showToast(activity, R.string.link_cast_fail, activity, Toast.LENGTH_LONG);
                } else if (which9 == 1) { // Lien
                    // Any controller left from an earlier link screen is released before a new one
                    // is built and stored in the same field.
                    if (activity.playbackController != null) {
                        activity.playbackController.release();
                    }

                    // sd is the display density, used to turn dp sizes into pixels. At density 2.0
                    // the title's bottom padding of 8 dp becomes 16 px and the spinner diameter of
                    // 80 dp becomes 160 px.
                    float sd = activity.getResources().getDisplayMetrics().density;
                    TextView tvTitleLink = new TextView(activity);
                    tvTitleLink.setText(activity.getString(R.string.link_title));
                    tvTitleLink.setTextColor(android.graphics.Color.parseColor("#D4AF37")); tvTitleLink.setTextSize(19.0f);
                    tvTitleLink.setTypeface(tvTitleLink.getTypeface(), android.graphics.Typeface.NORMAL);
                    tvTitleLink.setPadding(0, 0, 0, (int)(8.0f * sd));
                    TextView tvMessage = new TextView(activity);
                    tvMessage.setText(activity.getString(R.string.link_searching));
                    tvMessage.setTextSize(14.0f); tvMessage.setTextColor(android.graphics.Color.parseColor("#B0B0B5"));
                    // Gravity 17 is Gravity.CENTER, which centres the status text.
                    tvMessage.setGravity(17);
                    tvMessage.setPadding(0, 0, 0, (int)(10.0f * sd));
                    int diamMatches = (int)(80.0f * sd);
                    ProgressBar pb = new ProgressBar(activity); pb.setIndeterminate(true);
                    LinearLayout.LayoutParams lpMatches = new LinearLayout.LayoutParams(diamMatches, diamMatches);
                    // Gravity 1 is CENTER_HORIZONTAL. INVISIBLE below hides the spinner but keeps
                    // its space, so the layout does not jump when it is shown.
                    lpMatches.gravity = 1;
                    lpMatches.bottomMargin = (int)(6.0f * sd);
                    pb.setLayoutParams(lpMatches);
                    pb.setVisibility(View.INVISIBLE);
                    LinearLayout content = new LinearLayout(activity); // zone défilante
                    // Orientation 1 is VERTICAL. content holds the search results inside the
                    // scroll view, and content2 holds the retry and close buttons under it.
                    content.setOrientation(1);
                    LinearLayout content2 = new LinearLayout(activity);
                    content2.setOrientation(1);
                    LinearLayout root = new LinearLayout(activity);
                    root.setOrientation(1);
                    // The sides get 24 dp of padding, the top 14 dp and the bottom 12 dp; at
                    // density 3.0 that is 72, 42 and 36 px.
                    int pad = (int)(24.0f * sd);
                    root.setPadding(pad, (int)(14.0f * sd), pad, (int)(12.0f * sd));
                    root.addView(tvTitleLink); root.addView(pb); root.addView(tvMessage);

                    ScrollView list = new ScrollView(activity);
                    list.setFillViewport(true);
                    list.addView(content);
                    // A height of 0 with weight 1 under MATCH_PARENT width lets the scroll view
                    // take whatever height is left between the status text and the button row.
                    root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                    root.addView(content2);

                    // These holders are shared by reference between the search task, the retry and
                    // close buttons, the controller and the delayed task, and each of them can
                    // read or replace the value later. results starts as an empty list and
                    // searching starts as true.
                    final Ref.ObjectRef results = new Ref.ObjectRef();
                    results.element = EmptyList.INSTANCE;
                    final Ref.BooleanRef searching = new Ref.BooleanRef();
                    searching.element = true;
                    final Ref.ObjectRef task = new Ref.ObjectRef();
                    final Ref.ObjectRef link = new Ref.ObjectRef();
                    final Ref.ObjectRef dialogRef = new Ref.ObjectRef();
                    final Ref.ObjectRef closeRow = new Ref.ObjectRef();
                    final Ref.ObjectRef search = new Ref.ObjectRef();
                    // LinkSearchTask receives its own holder, search, among its arguments, so it
                    // can reach itself through that holder after this assignment.
                    search.element = new LinkSearchTask(results, link, content, tvMessage, task, activity,
                            searching, pb, search, sd);
                    String retry = activity.getString(R.string.link_retry);
                    // The retry button gets the same holders as the search, plus dialogRef, which
                    // is still empty here and is filled only when the dialog is created below.
                    TextView tvRetry = MainActivity.createDialogButton(activity, sd, retry,
                            new ReconnectTask(searching, task, link, search, dialogRef, results));
                    String close = activity.getString(R.string.share_link_close);
                    // The close handler is given dialogRef before any dialog exists, so it can
                    // only find the dialog by reading the holder when it is clicked.
                    closeRow.element = MainActivity.createDialogButton(activity, sd, close,
                            new RefHandler(dialogRef, (byte)0));
                    content2.addView(tvRetry);
                    Object tvCloseObj = closeRow.element;
                    // This guard throws if the holder is still null. It cannot trip here, because
                    // closeRow was assigned just above.
                    if (tvCloseObj == null) { Checks.throwUninitialized("closeRow"); throw null; }
                    content2.addView((TextView)tvCloseObj);

                    // The device id from the HTTP client and the device label are passed to the
                    // PlaybackController as its second and third arguments.
                    String serverUrl = activity.getHttpClient().getDeviceId();
                    String deviceName = activity.getDeviceLabel();
                    MainActivityAction activityAction = new MainActivityAction(activity, (byte)17);
                    DialogCallback dialogCallback = new DialogCallback(activity, (byte)6);
                    // The controller receives a ClickActionHandler of kind 25, so link requests
                    // that arrive during pairing are shown through the approval prompt in case 25
                    // of this method.
                    ClickActionHandler askAllow = new ClickActionHandler(activity, (byte)25);
                    RefHandler searchTrigger = new RefHandler(search, (byte)1);
                    // The controller is built before the dialog and is put in link, so the dismiss
                    // listener and the delayed tasks can all reach it through that holder.
                    link.element = new PlaybackController(
                            activity, serverUrl, deviceName, activityAction, dialogCallback, askAllow, searchTrigger
                    );

                    // dialogRef must be filled before any listener or button uses it; the close
                    // and retry handlers read it from there.
                    Dialog dialog = new AlertDialogBuilder(activity).setView(root).create();
                    dialogRef.element = dialog;
                    Window window = dialog.getWindow();
                    // The window can be null before the dialog is shown, so the custom background
                    // is only set when a window exists.
                    if (window != null) window.setBackgroundDrawableResource(R.drawable.bg_dialog);
                    Object dialogObj = dialogRef.element;
                    if (dialogObj == null) { Checks.throwUninitialized("dialog"); throw null; }
                    ((AlertDialog) dialogObj).setOnDismissListener(new DismissHandler(link, activity, (byte)2));
                    Object linkObj = link.element;
                    if (linkObj == null) { Checks.throwUninitialized("link"); throw null; }
                    // The controller is also stored on the activity, so choosing the link entry
                    // again releases it at the top of this branch.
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

                    // Ten seconds later, on the main thread, DeviceLinkTask variant 5 runs with
                    // the dialog, the results, the searching flag and the search task.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(
                            new DeviceLinkTask(dialogRef, results, searching, search, (byte)5),
                            10000L
                    );
                }
                break;
            }
            // The clicked index itself is saved as pref_live_format, so the order of the picker's
            // rows fixes the stored values. The labels are refreshed before the dialog is
            // dismissed.
            case 10: {
                DialogInterface dialog10 = (DialogInterface) obj;
                int which10 = (Integer) obj2;
                int newMode = which10;
                activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putInt("pref_live_format", newMode).apply();
                activity.refreshSettingsLabels();
                dialog10.dismiss();
                break;
            }
            // The clicked row is passed to playEpisodeAt as the episode index.
            case 11: {
                DialogInterface dialog11 = (DialogInterface) obj;
                int which11 = (Integer) obj2;
                dialog11.dismiss();
                activity.playEpisodeAt(which11);
                break;
            }
            // Settings menu: rows 0 to 6 open the pickers or toggles below, and any higher row
            // opens the Listes submenu.
            case 13: {
                DialogInterface dialog13 = (DialogInterface) obj;
                int which13 = (Integer) obj2;
                dialog13.dismiss();
                switch (which13) {
                    case 0: {
                        // Style de la page d'accueil
                        String styleActuel = activity.getHomeStyle();
                        // Keys and labels pair up by position, and the loop assumes exactly five
                        // of each. If the stored style is "eclat", only the second row gets the "✓
                        // " prefix.
                        String[] styleKeys = {"zisplay", "eclat", "classic", "modern", "vitrine"};
                        String[] styleLabels = {
                                activity.getString(R.string.home_style_zisplay),
                                activity.getString(R.string.home_style_eclat),
                                activity.getString(R.string.home_style_classic),
                                activity.getString(R.string.home_style_modern),
                                activity.getString(R.string.home_style_vitrine)
                        };
                        String[] styleChoices = new String[5];
                        for (int i = 0; i < 5; i++) {
                            styleChoices[i] = (Checks.areEqual(styleKeys[i], styleActuel) ? "✓ " : "") + styleLabels[i];
                        }
                        // CategoryCheckListener variant 8 receives the key array and the current
                        // style, so it can turn the clicked row back into a style key.
                        activity.showOptionsDialog(activity.getString(R.string.settings_home_style), (CharSequence[]) styleChoices,
                                activity.getString(R.string.home_style_dialog_msg),
                                new CategoryCheckListener(styleKeys, styleActuel, activity, (byte)8));
                        break;
                    }
                    case 1: {
                        // Teinte de la page d'accueil
                        String selectedKey = activity.getPrefValue("pref_home_tint", "none");
                        // Each tint name is compared with the saved key, and its label is read
                        // from accentColorLabels at the same index. The two lists therefore have
                        // to stay aligned, and a shorter label list throws.
                        Iterable tintList = activity.tintNames;
                        ArrayList tintLabels = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(tintList, 10));
                        int index = 0;
                        for (Object item : tintList) {
                            int idx = index + 1;
                            // This check throws only once the running index has wrapped past
                            // Integer.MAX_VALUE to a negative value.
                            if (index < 0) { CollectionUtils.throwIndexOverflow(); throw null; }
                            String prefix = Checks.areEqual((String) item, selectedKey) ? "✓ " : "";
                            String colorLabel = activity.accentColorLabels.get(index);
                            tintLabels.add(prefix + colorLabel);
                            index = idx;
                        }
                        activity.showOptionsDialog("Couleur de l'accueil",
                                (CharSequence[]) (String[]) tintLabels.toArray(new String[0]),
                                null,
                                new TintChoiceListener(activity, (byte)1));
                        break;
                    }
                    case 2: {
                        // Couleur des boutons
                        String currentColor = activity.getPrefValue("pref_btn_color", "gold");
                        ArrayList colorList = activity.buildColorOptions();
                        ArrayList colorLabels = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(colorList, 10));
                        int size = colorList.size();
                        int cIdx = 0;
                        int pos = 0;
                        while (pos < size) {
                            Object col = colorList.get(pos);
                            pos++;
                            int next = cIdx + 1;
                            if (cIdx < 0) { CollectionUtils.throwIndexOverflow(); throw null; }
                            String prefix = Checks.areEqual((String) col, currentColor) ? "✓ " : "";
                            // buildThemeOptions is called again for every entry, and the display
                            // name comes from its result at the same index as the colour key.
                            String colorName = activity.buildThemeOptions().get(cIdx);
                            colorLabels.add(prefix + colorName);
                            cIdx = next;
                        }
                        activity.showOptionsDialog("Couleur des boutons",
                                (CharSequence[]) (String[]) colorLabels.toArray(new String[0]),
                                null,
                                new ClickActionHandler(activity, (byte)28));
                        break;
                    }
                    case 3: {
                        // Photo de l'accueil
                        boolean hasPhoto = activity.homePhotoFile().exists();
                        String[] options;
                        if (!hasPhoto) {
                            options = new String[]{ activity.getString(R.string.home_photo_pick) };
                        } else {
                            String pickLabel = activity.getString(R.string.home_photo_pick);
                            SharedPreferences photoPrefs = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                            // The profile-specific key wins when it exists; otherwise the plain
                            // key is read, with 35 as the default. The value is clamped to 0 to
                            // 85, so a stored 90 is shown as 85 %.
                            String darkKey = activity.appendSessionKey("pref_home_photo_dark");
                            String darkLabel = "\uD83C\uDF13 Assombrir la photo : " +
                                    MathUtils.clamp(photoPrefs.contains(darkKey)
                                            ? photoPrefs.getInt(darkKey, 35)
                                            : photoPrefs.getInt("pref_home_photo_dark", 35), 0, 85) + " %";
                            options = new String[]{
                                    pickLabel,
                                    darkLabel,
                                    activity.getString(R.string.home_photo_remove)
                            };
                        }
                        activity.showOptionsDialog(activity.getString(R.string.home_photo_title), (CharSequence[]) options,
                                activity.getString(R.string.home_photo_hint),
                                new PhotoOptionListener(activity, hasPhoto));
                        break;
                    }
                    case 4: {
                        // Transparence du panneau Live
                        SharedPreferences sp = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                        // The profile key is preferred over the plain key here too; 255 is used
                        // when neither is stored.
                        String alphaKey = activity.appendSessionKey("pref_live_panel_alpha");
                        int curAlpha = sp.contains(alphaKey)
                                ? sp.getInt(alphaKey, 255)
                                : sp.getInt("pref_live_panel_alpha", 255);
                        Iterable allLabels = CollectionUtils.asList(new String[]{
                                activity.getString(R.string.live_alpha_dark),
                                activity.getString(R.string.live_alpha_normal),
                                activity.getString(R.string.live_alpha_light),
                                activity.getString(R.string.live_alpha_more),
                                activity.getString(R.string.live_alpha_max)});
                        ArrayList labelChoices = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(allLabels, 10));
                        int li = 0;
                        for (Object lbl : allLabels) {
                            int lnext = li + 1;
                            if (li < 0) { CollectionUtils.throwIndexOverflow(); throw null; }
                            String labelStr = (String) lbl;
                            // The check mark compares each stored alpha value with curAlpha. If
                            // the saved value is not in livePanelAlphas, no row is ticked. If
                            // that list is shorter than the five labels, get(li) throws.
                            String selPrefix = (((Number) activity.livePanelAlphas.get(li)).intValue() == curAlpha) ? "✓ " : "";
                            labelChoices.add(selPrefix + labelStr);
                            li = lnext;
                        }
                        String[] labelArr = (String[]) labelChoices.toArray(new String[0]);
                        // The chosen row is handled by kind 27, which saves
                        // livePanelAlphas.get(which) under the profile key.
                        activity.showOptionsDialog(activity.getString(R.string.live_alpha_title), (CharSequence[]) labelArr,
                                activity.getString(R.string.live_alpha_hint),
                                new ClickActionHandler(activity, (byte)27));
                        break;
                    }
                    case 5: {
                        // Bordures des listes
                        boolean bordersOn = ColorPalette.isBordersEnabled(activity);
                        // The new state is the opposite of the current one. It is saved under
                        // "pref_list_borders|" followed by the key suffix, and the static fields
                        // are updated to match.
                        boolean willShow = !bordersOn;
                        String kSuffix = ColorPalette.getKeySuffix(activity);
                        ColorPalette.getPrefs(activity).edit()
                                .putBoolean("pref_list_borders|".concat(kSuffix), willShow).apply();
                        ColorPalette.bordersEnabled = willShow;
                        ColorPalette.bordersKeyCache = kSuffix;
                        // Each list adapter that exists is told its data changed, so visible rows
                        // redraw with or without borders.
                        if (activity.liveChannelAdapter != null) activity.liveChannelAdapter.notifyDataSetChanged();
                        if (activity.liveCategoryAdapter != null) activity.liveCategoryAdapter.notifyDataSetChanged();
                        if (activity.catalogCategoryAdapter != null) activity.catalogCategoryAdapter.notifyDataSetChanged();
                        if (activity.catalogStreamAdapter != null) activity.catalogStreamAdapter.notifyDataSetChanged();
                        // The toast reports the new state; duration 0 is Toast.LENGTH_SHORT.
                        ToastUtils.showToast(activity, !bordersOn ? R.string.list_borders_on : R.string.list_borders_off,
                                activity, 0);
                        break;
                    }
                    case 6: {
                        // Matchs
                        if (activity.isAnimationsEnabled()) {
                            MainActivity.setMatchesEnabled(activity, false);
                        } else {
                            // appareil faible : RAM réduite ou moins de 2500 Mo
                            boolean weak = false;
                            try {
                                Object amObj = activity.getSystemService(Context.ACTIVITY_SERVICE);
                                ActivityManager am = (ActivityManager) amObj;
                                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                                am.getMemoryInfo(memInfo);
                                // 2621440000 bytes is 2500 × 1024 × 1024, the 2500 Mo named above.
                                // A 2 GiB device is under it and counts as weak.
                                if (am.isLowRamDevice() || memInfo.totalMem < 2621440000L) {
                                    weak = true;
                                }
                            } catch (Exception ignored) {}
                            if (!weak) {
                                MainActivity.setMatchesEnabled(activity, true);
                            } else {
                                // On a weak device a warning dialog is built. Its positive button
                                // turns matches on through MatchesEnableListener, and its negative
                                // button has no listener, so it only closes the dialog.
                                AlertDialogBuilder adb = new AlertDialogBuilder(activity);
                                adb.setTitle("\u26A0 " + activity.getString(R.string.matches_button));
                                String msg = activity.getString(R.string.matches_weak_warning);
                                adb.params.message = msg;
                                String enableLabel = activity.getString(R.string.matches_enable_anyway);
                                adb.setPositiveButton(enableLabel,
                                        new MatchesEnableListener(activity, (byte)0));
                                String cancelLabel = activity.getString(R.string.btn_cancel);
                                adb.setNegativeButton(cancelLabel, null);
                                AlertDialog adbCreated = adb.create();
                                activity.focusDialogButton(adbCreated);
                            }
                        }
                        break;
                    }
                    // The Listes summary shows the current colour, font and both text sizes. Its
                    // rows 0 to 3 match the cases of kind 23.
                    default:
                        // Listes
                        SharedPreferences sp = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                        String colorKey = activity.appendSessionKey("pref_list_color");
                        String savedColor = sp.getString(colorKey, "auto");
                        // A null saved colour falls back to "auto", the same as a missing one.
                        if (savedColor == null) savedColor = "auto";

                        String colorInfo;
                        if (savedColor.equals("auto")) {
                            colorInfo = "Comme les boutons";
                        } else {
                            ArrayList themeNames = activity.buildThemeOptions();
                            ArrayList keys = activity.buildColorOptions();
                            // The key's position in the colour options selects the display name.
                            // An unknown key gives -1, getOrNull returns null, and the raw key is
                            // shown instead, so a saved "xyz" is displayed as "xyz".
                            String foundName = (String) ListUtils.getOrNull(keys.indexOf(savedColor), themeNames);
                            colorInfo = foundName != null ? foundName : savedColor;
                        }
                        String listColorLabel = "\uD83C\uDFA8 Couleur des listes : ".concat(colorInfo);

                        // The font and both size percentages are read from plain keys, while the
                        // colour uses the profile key; a missing percentage shows as 100 %.
                        String savedFont = sp.getString("pref_list_font", "app");
                        String fontLabel = activity.describeSource(savedFont != null ? savedFont : "app");
                        String listFontLabel = "\uD83D\uDD24 Police des listes : ".concat(fontLabel);

                        int livePct = sp.getInt("pref_list_pct_live", 100);
                        String liveSizeLabel = "\uD83D\uDCFA Taille texte Live : " + livePct + " %";

                        int vodPct = sp.getInt("pref_list_pct_vod", 100);
                        String vodSizeLabel = "\uD83C\uDFAC Taille texte Films / Séries : " + vodPct + " %";

                        String[] listOptions = { listColorLabel, listFontLabel, liveSizeLabel, vodSizeLabel };
                        activity.showOptionsDialog("Listes", (CharSequence[]) listOptions,
                                null,
                                new ClickActionHandler(activity, (byte)23));
                        break;
                }
                // This break ends kind 13; the inner breaks only leave the nested switch on the
                // clicked row.
                break;
            }
            // Row 0 selects 24 h, row 1 selects 12 h and row 2 opens the clock-position picker.
            // Every other row is treated as 24 h.
            case 14: {
                DialogInterface dialog14 = (DialogInterface) obj;
                int which14 = (Integer) obj2;
                dialog14.dismiss();
                if (which14 == 2) {
                    // Emplacement de l'horloge
                    String[] posLabels = {
                        activity.getString(R.string.home_clock_pos_default),
                        activity.getString(R.string.home_clock_pos_hidden),
                        activity.getString(R.string.home_clock_pos_tl),
                        activity.getString(R.string.home_clock_pos_tc),
                        activity.getString(R.string.home_clock_pos_tr),
                        activity.getString(R.string.home_clock_pos_bl),
                        activity.getString(R.string.home_clock_pos_br)
                    };
                    // The position is stored per home style, so with the style "classic" the key
                    // is "pref_home_clock_pos_classic". Nothing stored means position 0, the
                    // default row.
                    int savedPos = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE)
                            .getInt("pref_home_clock_pos_".concat(activity.getHomeStyle()), 0);
                    String posTitle = activity.getString(R.string.home_clock_pos_title);
                    ArrayList posChoices = new ArrayList<>(7);
                    for (int p = 0; p < 7; p++) {
                        posChoices.add((p == savedPos ? "✓ " : "") + posLabels[p]);
                    }
                    activity.showOptionsDialog(posTitle,
                            (CharSequence[]) posChoices.toArray(new String[0]), null,
                            new TaggedChoiceListener(activity, posLabels, (byte)15));
                } else {
                    // pref_clock12 is true only for row 1. The visible clock label is updated only
                    // if that view exists in the current layout.
                    activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit()
                            .putBoolean("pref_clock12", which14 == 1).apply();
                    TextView t15 = activity.findViewById(R.id.tv_clock_value);
                    if (t15 != null) t15.setText(which14 == 1 ? "12 h" : "24 h");
                    Toast.makeText(activity, which14 == 1 ? "Heure : 12 h" : "Heure : 24 h", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 15: {
                DialogInterface dialog15 = (DialogInterface) obj;
                int which15 = (Integer) obj2;
                // 2 -> tri 1, 3 -> tri 2, sinon 0 ; le choix 0 classe les récents en premier
                activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit()
                        .putInt("pref_live_sort", which15 != 2 ? (which15 != 3 ? 0 : 2) : 1)
                        .putBoolean("pref_list_order_recent_first", which15 == 0).apply();
                activity.refreshSettingsLabels();
                dialog15.dismiss();
                break;
            }
            // Every row first asks for the current parental PIN, and then MainActivityAction
            // variants 11 to 16 run in row order. Rows above 5 only close the dialog.
            case 16: {
                DialogInterface dialog16 = (DialogInterface) obj;
                int which16 = (Integer) obj2;
                dialog16.dismiss();
                switch (which16) {
                    case 0:
                        String promptProfile = activity.getString(R.string.parental_lock_enter_current);
                        activity.requireParentalPin(promptProfile, new MainActivityAction(activity, (byte)11));
                        break;
                    case 1:
                        String promptServer = activity.getString(R.string.parental_lock_enter_current);
                        activity.requireParentalPin(promptServer, new MainActivityAction(activity, (byte)12));
                        break;
                    case 2:
                        String promptAccount = activity.getString(R.string.parental_lock_enter_current);
                        activity.requireParentalPin(promptAccount, new MainActivityAction(activity, (byte)13));
                        break;
                    case 3:
                        String promptSearch = activity.getString(R.string.parental_lock_enter_current);
                        activity.requireParentalPin(promptSearch, new MainActivityAction(activity, (byte)14));
                        break;
                    case 4:
                        String promptSettings = activity.getString(R.string.parental_lock_enter_current);
                        activity.requireParentalPin(promptSettings, new MainActivityAction(activity, (byte)15));
                        break;
                    case 5:
                        String promptChange = activity.getString(R.string.parental_lock_enter_current);
                        activity.requireParentalPin(promptChange, new MainActivityAction(activity, (byte)16));
                        break;
                }
                break;
            }
            case 17: {
                DialogInterface dialog17 = (DialogInterface) obj;
                int which17 = (Integer) obj2;
                // Row 0 saves both flags as false, row 1 turns on tunneling only and row 2 forces
                // software HEVC only.
                boolean prefForceSoftwareHevc = which17 == 2;
                activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("pref_force_software_hevc", prefForceSoftwareHevc)
                        .putBoolean("pref_video_tunneling", which17 == 1).apply();
                activity.refreshSettingsLabels();
                Toast.makeText(activity,
                        activity.getString(
                                which17 == 1 ? R.string.video_decode_tunnel_toast
                                        : which17 == 2 ? R.string.hevc_decode_software_toast
                                        : R.string.hevc_decode_hardware_toast),
                        1).show();
                dialog17.dismiss();
                // The player is released and, if a stream is current, replayed from position 0 so
                // the new decoder setting takes effect. With no current stream, the player stays
                // released.
                activity.releasePlayer();
                StreamItem segment = activity.currentStream;
                if (segment != null) {
                    String urlObj17 = segment.getStreamUrl();
                    activity.playStream(0L, urlObj17);
                }
                break;
            }
            case 18: {
                DialogInterface dialog18 = (DialogInterface) obj;
                int which18 = (Integer) obj2;
                dialog18.dismiss();
                // Row 0 opens the profile dialog, row 1 refreshes the account and row 2 opens the
                // link mode dialog; any other row only closes the dialog.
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
            case 19: {
                DialogInterface dialog19 = (DialogInterface) obj;
                int which19 = (Integer) obj2;
                // The chosen sort index is kept on the activity. The header shows the generic
                // label for index 0 and the matching entry of sortOptions for any other index.
                activity.listSortOrder = which19;
                if (activity.headerText != null) {
                    activity.headerText.setText(which19 == 0 ? "↕ Classer par" : "↕ " + activity.sortOptions[activity.listSortOrder]);
                }
                String currentQuery = null;
                EditText editText = activity.categorySearchInput;
                Editable queryText;
                // The list is filtered again with the current search text, or with an empty string
                // when there is no search field or it has no text.
                if (editText != null && (queryText = editText.getText()) != null) {
                    currentQuery = queryText.toString();
                }
                activity.filterStreams(currentQuery != null ? currentQuery : "");
                dialog19.dismiss();
                break;
            }
            case 20: {
                String param20 = (String) obj;
                ImageView iv20 = (ImageView) obj2;
                activity.loadImage(param20, iv20, false);
                break;
            }
            case 21: {
                DialogInterface dialog21 = (DialogInterface) obj;
                int which21 = (Integer) obj2;
                dialog21.dismiss();
                // Row 0 starts a backup through SessionTask variant 0 on the IO dispatcher after a
                // short toast. Any other row opens the restore-code dialog.
                if (which21 == 0) {
                    // Sauvegarde
                    Toast.makeText(activity, activity.getString(R.string.backup_working), Toast.LENGTH_SHORT).show();
                    Checks.launch(LifecycleScopes.getLifecycleScope(activity), Dispatchers.IO,
                            new SessionTask(activity, null, (byte)0), 2);
                } else {
                    // Restauration depuis un code à 6 chiffres
                    EditText codeInput = new EditText(activity);
                    codeInput.setHint("000000");
                    // Input type 2 is TYPE_CLASS_NUMBER and the LengthFilter stops input at 6
                    // characters. Gravity 17 centres the text and colour -1 is opaque white.
                    codeInput.setInputType(2);
                    codeInput.setFilters((InputFilter[]) new InputFilter.LengthFilter[]{ new InputFilter.LengthFilter(6) });
                    codeInput.setTextSize(30.0f);
                    codeInput.setGravity(17);
                    codeInput.setTextColor(-1);
                    FrameLayout fl21 = new FrameLayout(activity);
                    // The 20 dp padding is applied to the sides, with half of it at the top; at
                    // density 2.0 that is 40 px at the sides and 20 px at the top.
                    int pad21 = (int)(20.0f * fl21.getResources().getDisplayMetrics().density);
                    fl21.setPadding(pad21, pad21 / 2, pad21, 0);
                    fl21.addView(codeInput);
                    AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(activity)
                            .setTitle(activity.getString(R.string.backup_enter_code))
                            .setView(fl21);
                    String posLabel21 = activity.getString(R.string.backup_restore_btn);
                    // ProfileDialogClickListener variant 1 holds the EditText, so the code is read
                    // when the restore button is pressed, not when the dialog is built.
                    dlgBuilder.setPositiveButton(posLabel21,
                            new ProfileDialogClickListener(codeInput, activity, (byte)1));
                    String negLabel21 = activity.getString(R.string.btn_cancel);
                    dlgBuilder.setNegativeButton(negLabel21, null);
                    AlertDialog dlg = dlgBuilder.create();
                    activity.focusDialogButton(dlg);
                    // Focus is requested on the code field after focusDialogButton has run.
                    codeInput.requestFocus();
                }
                break;
            }
            case 22: {
                DialogInterface dialog22 = (DialogInterface) obj;
                int which22 = (Integer) obj2;
                // Only row 1 turns the external player on; any other row turns it off. Duration 0
                // is Toast.LENGTH_SHORT.
                boolean prefUseExternal = which22 == 1;
                activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("pref_use_external_player", prefUseExternal).apply();
                activity.refreshSettingsLabels();
                Toast.makeText(activity,
                        activity.getString(prefUseExternal
                                ? R.string.external_player_enabled_toast
                                : R.string.external_player_disabled_toast),
                        0).show();
                dialog22.dismiss();
                break;
            }
            case 23: {
                DialogInterface dialog23 = (DialogInterface) obj;
                int which23 = (Integer) obj2;
                dialog23.dismiss();
                switch (which23) {
                    case 0: {
                        // Couleur des listes
                        SharedPreferences sp = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                        String colorKey = activity.appendSessionKey("pref_list_color");
                        String savedColor = sp.getString(colorKey, "auto");
                        if (savedColor == null) savedColor = "auto";
                        // Both lists start with an "auto" entry before the colour keys and theme
                        // names, so row 0 means "same as buttons" and row n maps to colour option
                        // n-1. When the saved colour is "auto", the first row is ticked.
                        ArrayList listValues = ListUtils.plus(LifecycleScopes.singletonOf("auto"), activity.buildColorOptions());
                        ArrayList displayLabels = ListUtils.plus(LifecycleScopes.singletonOf("Comme les boutons"), activity.buildThemeOptions());
                        ArrayList options = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(displayLabels, 10));
                        int size = displayLabels.size();
                        int i = 0;
                        int pos = 0;
                        while (pos < size) {
                            Object labelObj = displayLabels.get(pos);
                            pos++;
                            int next = i + 1;
                            if (i < 0) { CollectionUtils.throwIndexOverflow(); throw null; }
                            String labelStr = (String) labelObj;
                            String prefix = Checks.areEqual(listValues.get(i), savedColor) ? "✓ " : "";
                            options.add(prefix + labelStr);
                            i = next;
                        }
                        activity.showOptionsDialog("Couleur des listes",
                                (CharSequence[]) (String[]) options.toArray(new String[0]),
                                null,
                                new CategoryCheckListener(sp, activity, listValues, (byte)11));
                        break;
                    }
                    case 1: {
                        // Police des listes
                        SharedPreferences sp = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                        String fontKey = "app";
                        String savedFont = sp.getString("pref_list_font", "app");
                        // A missing or null font value falls back to "app". The row that is ticked
                        // is the one whose font key equals it.
                        if (savedFont != null) fontKey = savedFont;
                        Iterable allSources = activity.listFontKeys;
                        ArrayList fontOptions = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(allSources, 10));
                        for (String srcStr : (Iterable<String>) allSources) {
                            String fprefix = Checks.areEqual(srcStr, fontKey) ? "✓ " : "";
                            fontOptions.add(fprefix.concat(activity.describeSource(srcStr)));
                        }
                        activity.showOptionsDialog("Police des listes",
                                (CharSequence[]) (String[]) fontOptions.toArray(new String[0]),
                                null,
                                new CategoryCheckListener(activity, fontKey, sp, (byte)10));
                        break;
                    }
                    case 2: {
                        // Taille texte Live
                        activity.showBitrateDialog("pref_list_pct_live", "Taille texte Live");
                        break;
                    }
                    default: {
                        // Taille texte Films / Séries
                        activity.showBitrateDialog("pref_list_pct_vod", "Taille texte Films / Séries");
                        break;
                    }
                }
                break;
            }
            case 24: {
                DialogInterface dialog24 = (DialogInterface) obj;
                int which24 = (Integer) obj2;
                dialog24.dismiss();
                // subtitleColors holds Pairs, and the Int stored in the second element of the
                // chosen Pair is saved. An index outside the list throws before anything is
                // written.
                activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit()
                        .putInt("pref_sub_color", ((Number)((Pair) activity.subtitleColors.get(which24)).getSecond()).intValue())
                        .apply();
                activity.applySubtitleStyle();
                break;
            }
            // This branch matches kind 0 except that it uses helper variant 1. It is the kind the
            // link screen hands to its PlaybackController.
            case 25: {
                String link = (String) obj;
                Function1 callback1 = (Function1) obj2;
                Ref.BooleanRef handled = new Ref.BooleanRef();
                try {
                    new ToneGenerator(5, 100).startTone(25, 400);
                } catch (Exception ignored) {}
                ToastUtils.showFormattedToast(activity, R.string.link_ask_msg, new Object[]{link}, activity, Toast.LENGTH_LONG);
                AlertDialog askDialog = activity.showOptionsDialog(activity.getString(R.string.link_ask_title),
                        (CharSequence[]) new String[]{activity.getString(R.string.link_allow),
                                activity.getString(R.string.link_deny)},
                        activity.getString(R.string.link_ask_msg, link),
                        new AnswerChoiceHandler(handled, callback1, (byte)1));
                askDialog.setOnCancelListener(new AnswerCancelHandler(handled, callback1, (byte)1));
                askDialog.setOnDismissListener(new DismissHandler(handled, callback1, (byte)1));
                // sans réponse, la demande expire après 2 minutes
                new Handler(Looper.getMainLooper()).postDelayed(
                        new AnswerTimeout(handled, callback1, askDialog, (byte)1), 120000L);
                return kotlin.Unit.INSTANCE;
            }
            case 26: {
                DialogInterface dialog26 = (DialogInterface) obj;
                int which26 = (Integer) obj2;
                dialog26.dismiss();
                // The clicked row index is saved directly as pref_sub_font, and the subtitle style
                // is then applied again.
                activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit()
                        .putInt("pref_sub_font", which26).apply();
                activity.applySubtitleStyle();
                break;
            }
            case 27: {
                DialogInterface dialog27 = (DialogInterface) obj;
                int which27 = (Integer) obj2;
                // The alpha is written under the profile key, which the kind 13 picker reads
                // first. The panel layout is refreshed before the category panel alpha is applied.
                activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit()
                        .putInt(activity.appendSessionKey("pref_live_panel_alpha"), ((Number)activity.livePanelAlphas.get(which27)).intValue())
                        .apply();
                dialog27.dismiss();
                activity.refreshPanelLayout();
                activity.applyCategoryPanelAlpha();
                break;
            }
            default: {
                DialogInterface dialog28 = (DialogInterface) obj;
                int which28 = (Integer) obj2;
                // The key written is the profile key, while the picker's tick in kind 13 reads it
                // through getPrefValue.
                activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit()
                        .putString(activity.appendSessionKey("pref_btn_color"), activity.buildColorOptions().get(which28))
                        .apply();
                // The button colour is stored under the profile's key; the picker in case 13
                // reads it back through getPrefValue, which falls back to the plain key.
                activity.applyColorTheme();
                // The theme is applied before the dialog is dismissed.
                dialog28.dismiss();
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
