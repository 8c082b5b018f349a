/*
 * Turns a click in one of the channel context menus into an action on the held MainActivity and
 * StreamItem. Every branch first dismisses the dialog, then dispatches on the clicked position:
 * mode 1 plays the item on position 0, mode 2 drives the full live-channel menu, mode 3 a shorter
 * edit menu, and any other mode the hide submenu. Some mode 2 entries open further dialogs. The
 * hide entry builds a new listener of mode 4 for its submenu, so one class handles both the parent
 * menu and its child.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import androidx.appcompat.app.AlertDialog;

import kotlin.Pair;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function2;

/**
 * Dialog click handler shared by several channel menus; mode selects which menu's item positions
 * are decoded. Each branch receives the dialog and the clicked index, and always returns
 * kotlin.Unit.INSTANCE.
 */
public final class ChannelActionListener implements Function2 {
    /**
     * Fixed at construction; values other than 1, 2 and 3 all fall into the default hide branch,
     * and mode 4 is used that way.
     */
    public final byte mode;
    public final MainActivity activity;
    public final StreamItem item;

    /**
     * The byte argument becomes mode; within this class, 4 is passed to build the hide submenu
     * handler.
     */
    public ChannelActionListener(MainActivity activity, StreamItem item, byte b) {
        this.mode = b;
        this.activity = activity;
        this.item = item;
    }

    /**
     * obj is the DialogInterface and obj2 the boxed clicked position; a non-Integer obj2 fails
     * with ClassCastException, and a null one with NullPointerException on unboxing.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 1:
                DialogInterface dialog2 = (DialogInterface) obj;
                int intValue2 = (Integer) obj2;
                // getClass() throws NullPointerException for a null dialog, so a null argument
                // fails before any action runs.
                dialog2.getClass();
                dialog2.dismiss();
                // Only the first entry plays; any other position just closes the menu.
                if (intValue2 == 0) {
                    this.activity.playStreamDelayed(this.item);
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                DialogInterface dialog3 = (DialogInterface) obj;
                int intValue3 = (Integer) obj2;
                dialog3.getClass();
                dialog3.dismiss();
                MainActivity activity = this.activity;
                StreamItem item = this.item;
                // Position map for this menu: 0 favorite toggle, 1 replay, 2 hide submenu, 3 move,
                // 4 rename, 5 link and logo submenu, anything else a blank stream edit dialog.
                if (intValue3 != 0) {
                    if (intValue3 != 1) {
                        if (intValue3 != 2) {
                            if (intValue3 != 3) {
                                if (intValue3 != 4) {
                                    if (intValue3 != 5) {
                                        activity.showStreamEditDialog(null);
                                    } else {
                                        // Per-channel overrides keyed by channel id; the restore
                                        // entries below test a pair's first for a replaced link
                                        // and its second for a replaced logo.
                                        Map credentials = activity.loadPlaylistCredentials();
                                        Pair override = (Pair) ((HashMap) credentials).get(item.getId());
                                        Pair httpHeader = (Pair) activity.originalChannelLinks.get(item.getId());
                                        // Link to restore to: the recorded original link if there
                                        // is one, else the item's current stream URL.
                                        String streamUrl = httpHeader != null ? (String) httpHeader.getFirst() : null;
                                        if (streamUrl == null) {
                                            streamUrl = item.getStreamUrl();
                                        }
                                        ArrayList actions = new ArrayList();
                                        actions.add(new Pair("\uD83D\uDD17 Remplacer le lien de la chaîne", new StreamDialogAction(activity, item, override, (byte) 0)));
                                        // The restore entries appear only when an override exists,
                                        // so later positions shift. With no overrides the menu has
                                        // five entries; with both overrides it has seven.
                                        if ((override != null ? (String) override.getFirst() : null) != null) {
                                            actions.add(new Pair("↺ Remettre le lien d'origine", new RestoreLinkAction(activity, item, override, streamUrl)));
                                        }
                                        actions.add(new Pair("\uD83D\uDC41 Afficher le lien", new ChannelOpenAction(activity, item, (byte) 0)));
                                        actions.add(new Pair("\uD83D\uDCCB Copier le lien", new ChannelOpenAction(activity, item, (byte) 1)));
                                        actions.add(new Pair("\uD83D\uDDBC Modifier le logo", new StreamDialogAction(activity, item, override, (byte) 1)));
                                        if ((override != null ? (String) override.getSecond() : null) != null) {
                                            actions.add(new Pair("↺ Remettre le logo d'origine", new StreamDialogAction(activity, item, override, (byte) 2)));
                                        }
                                        actions.add(new Pair("▶ Ouvrir avec un autre lecteur", new ChannelOpenAction(activity, item, (byte) 2)));
                                        String title = "✏️ " + item.getName();
                                        // Labels are copied from each pair's first in list order,
                                        // and the same actions list goes to the click listener, so
                                        // the i-th label and the i-th pair describe the same
                                        // entry.
                                        ArrayList labels = new ArrayList(CollectionUtils2.collectionSizeOrDefault(actions, 10));
                                        int count = actions.size();
                                        int index = 0;
                                        while (index < count) {
                                            Object action = actions.get(index);
                                            index++;
                                            labels.add((String) ((Pair) action).getFirst());
                                        }
                                        activity.showOptionsDialog(title, (CharSequence[]) labels.toArray(new String[0]), null, new ChannelMenuClickListener(actions, (byte) 0));
                                    }
                                } else {
                                    // Rename dialog built in code; sizes are dp values times
                                    // density, e.g. 16 dp padding at density 2 gives 32 px.
                                    float density = activity.getResources().getDisplayMetrics().density;
                                    // The hint is the stored original name, falling back to the
                                    // current name when none is stored; the Save and Original
                                    // buttons both receive this hint.
                                    String originalName = activity.originalChannelNames.get(item.getId());
                                    String hint = originalName == null ? item.getName() : originalName;
                                    EditText editText = new EditText(activity);
                                    editText.setText(item.getName());
                                    // Cursor goes to the end of the prefilled name so typing
                                    // appends to it.
                                    editText.setSelection(editText.getText().length());
                                    editText.setTextColor(-1);
                                    editText.setHintTextColor(Color.parseColor("#99FFFFFF"));
                                    editText.setTextSize(16.0f);
                                    editText.setSingleLine(true);
                                    editText.setHint(hint);
                                    editText.setBackgroundResource(R.drawable.search_cat_pill);
                                    int horizontalPadding = (int) (16.0f * density);
                                    int verticalPadding = (int) (10.0f * density);
                                    editText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                                    // Three buttons share one row with equal weight (width 0,
                                    // weight 1), each with 6 dp margins at start and end.
                                    TextView[] buttons = new TextView[3];
                                    String saveLabel = activity.getString(R.string.btn_save);
                                    TextView saveButton = buttons[0] = activity.createDialogButton(activity, saveLabel);
                                    String originalLabel = activity.getString(R.string.rename_original);
                                    TextView originalButton = buttons[1] = activity.createDialogButton(activity, originalLabel);
                                    String cancelLabel = activity.getString(R.string.btn_cancel);
                                    TextView cancelButton = buttons[2] = activity.createDialogButton(activity, cancelLabel);
                                    LinearLayout linearLayout = new LinearLayout(activity);
                                    // Orientation 0 is horizontal and gravity 17 is
                                    // Gravity.CENTER.
                                    linearLayout.setOrientation(0);
                                    linearLayout.setGravity(17);
                                    for (TextView textView : ListHelpers.asList(buttons)) {
                                        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                                        int margin = (int) (6.0f * density);
                                        layoutParams.setMarginStart(margin);
                                        layoutParams.setMarginEnd(margin);
                                        linearLayout.addView(textView, layoutParams);
                                    }
                                    LinearLayout linearLayout2 = new LinearLayout(activity);
                                    // Vertical outer column: gold title, then the text field with
                                    // a 14 dp gap below it, then the button row.
                                    linearLayout2.setOrientation(1);
                                    int sidePadding = (int) (24.0f * density);
                                    linearLayout2.setPadding(sidePadding, (int) (18.0f * density), sidePadding, (int) (8.0f * density));
                                    String titleLabel = activity.getString(R.string.rename_channel_title);
                                    linearLayout2.addView(MainActivity.createGoldTitle(activity, titleLabel));
                                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                                    layoutParams2.bottomMargin = (int) (14.0f * density);
                                    linearLayout2.addView(editText, layoutParams2);
                                    linearLayout2.addView(linearLayout);
                                    AlertDialog create = new AlertDialogBuilder(activity).setView(linearLayout2).create();
                                    Window window = create.getWindow();
                                    if (window != null) {
                                        window.setBackgroundDrawableResource(R.drawable.bg_dialog);
                                    }
                                    // Listeners receive the created dialog so they can close it,
                                    // which is why they are attached only after create().
                                    saveButton.setOnClickListener(new ClickActionListener(editText, activity, item, hint, create));
                                    originalButton.setOnClickListener(new RenameResetListener(activity, item, hint, create));
                                    cancelButton.setOnClickListener(new DialogButtonListener(create, (byte) 3));
                                    create.show();
                                    // Width is applied after show(): 60% of screen width, e.g.
                                    // 1920 px gives 1152 px, with wrap-content height (-2).
                                    Window window2 = create.getWindow();
                                    if (window2 != null) {
                                        window2.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.6f), -2);
                                    }
                                    editText.requestFocus();
                                }
                            } else {
                                // Only records which channel is being moved and shows the key
                                // instructions; no list change happens here.
                                activity.movingChannelId = item.getId();
                                Toast.makeText(activity, "Haut / Bas : déplacer la chaîne — OK : valider", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // The third option appears only when something is hidden and carries
                            // the count, e.g. 3 hidden ids give "(3)". Its clicks go to a new
                            // listener of mode 4, which runs the default branch.
                            int size = activity.getHiddenLiveIds().size();
                            ArrayList options = ListHelpers.arrayListOf(new String[]{"Masquer cette chaîne", "Masquer plusieurs chaînes\u2026"});
                            if (size > 0) {
                                options.add("Réafficher les chaînes masquées (" + size + ')');
                            }
                            activity.showOptionsDialog(item.getName(), (CharSequence[]) options.toArray(new String[0]), null, new ChannelActionListener(activity, item, (byte) 4));
                        }
                    } else if (item.getType() == ContentType.LIVE) {
                        // Null preference values become empty strings; the server goes through
                        // normalizeHttpUrl, but only user and password are checked for emptiness.
                        SharedPreferences prefs2 = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
                        String server = prefs2.getString("pref_xtream_server", "");
                        String serverUrl = MainActivity.normalizeHttpUrl(server == null ? "" : server);
                        String username2 = prefs2.getString("pref_xtream_user", "");
                        if (username2 == null) {
                            username2 = "";
                        }
                        String password2 = prefs2.getString("pref_xtream_pass", "");
                        if (password2 == null) {
                            password2 = "";
                        }
                        // If either credential is empty, a notice is shown instead of starting the
                        // load.
                        if (username2.length() == 0 || password2.length() == 0) {
                            ToastUtils.showToast(activity, R.string.replay_xtream_only, activity, Toast.LENGTH_LONG);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.guide_loading), Toast.LENGTH_SHORT).show();
                            // The loading toast is shown first, then StreamLoader runs on the IO
                            // dispatcher within the activity's lifecycle scope.
                            Checks.launch(LifecycleScopes.scopeOf(activity), Dispatchers.IO, new StreamLoader(activity, serverUrl, username2, password2, item, null, (byte) 5), 2);
                        }
                    }
                } else {
                    // After toggling, the adapter, when present, is told which id changed.
                    activity.toggleFavorite(item);
                    ChannelSelectionListener channelSelectionListener = activity.liveChannelAdapter;
                    if (channelSelectionListener != null) {
                        channelSelectionListener.notifyChanged(item.getId());
                    }
                }
                return kotlin.Unit.INSTANCE;
            case 3:
                DialogInterface dialog4 = (DialogInterface) obj;
                int intValue4 = (Integer) obj2;
                dialog4.getClass();
                dialog4.dismiss();
                // Short menu: 0 favorite, 1 edit this item, 2 delete after confirmation, anything
                // else opens the edit dialog with no item.
                if (intValue4 != 0) {
                    if (intValue4 != 1) {
                        if (intValue4 != 2) {
                            this.activity.showStreamEditDialog(null);
                        } else {
                            // Deletion goes through the confirmation dialog, which is handed a
                            // ChannelOpenAction of kind 3.
                            this.activity.confirmDelete(this.item.getName(), new ChannelOpenAction(this.activity, this.item, (byte) 3));
                        }
                    } else {
                        this.activity.showStreamEditDialog(this.item);
                    }
                } else {
                    this.activity.toggleFavorite(this.item);
                    ChannelSelectionListener channelSelectionListener2 = this.activity.liveChannelAdapter;
                    if (channelSelectionListener2 != null) {
                        channelSelectionListener2.notifyChanged(this.item.getId());
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                DialogInterface dialog5 = (DialogInterface) obj;
                int intValue5 = (Integer) obj2;
                dialog5.getClass();
                dialog5.dismiss();
                MainActivity activity2 = this.activity;
                // Hide submenu: 0 hides this channel, 1 opens multi-select hiding, any other
                // position clears the hidden list; position 2 exists only when something is
                // hidden.
                if (intValue5 != 0) {
                    if (intValue5 != 1) {
                        // Hidden ids are stored per session and source under a key joined with
                        // '|'. Writing an empty set clears them, and submitSearchQuery then reruns
                        // the listing.
                        activity2.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE).edit().putStringSet(activity2.appendSessionKey("pref_hidden_live") + '|' + activity2.getSourceKey(), new HashSet(EmptySet.INSTANCE)).apply();
                        activity2.submitSearchQuery();
                    } else {
                        // At most the first 400 visible streams are offered; with none, no dialog
                        // opens.
                        List candidates = ListUtils.take(activity2.visibleStreams, 400);
                        if (!candidates.isEmpty()) {
                            List<StreamItem> list = candidates;
                            ArrayList arrayList2 = new ArrayList(CollectionUtils2.collectionSizeOrDefault(list, 10));
                            for (StreamItem streamItem : list) {
                                arrayList2.add(streamItem.getName());
                            }
                            // Every checkbox starts unchecked because a new boolean array is all
                            // false; the callback gets the same candidates list, so checkbox
                            // indices line up with those streams.
                            activity2.showMultiSelectDialog("Masquer des chaînes", arrayList2, new boolean[candidates.size()], "Masquer", "Annuler", new MediaComponentAdapter((byte) 20), new ChannelSelectionCallback(activity2, candidates, (byte) 3));
                        }
                    }
                } else {
                    activity2.hideChannels(SetsKt.setOf(this.item.getId()));
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
