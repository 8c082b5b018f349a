/*
 * Dispatches clicks to MainActivity. Each instance holds one action code fixed at construction,
 * and onClick switches on that code. Depending on the code, it calls one activity method, opens a
 * file picker or a view intent, or starts a task on the IO dispatcher within the activity's
 * lifecycle scope. All state lives in the activity. The listener reads its fields (current series,
 * live panel, code input) only at click time, so their values then decide the outcome.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

// Handles clicks for several MainActivity views; the action byte selects which one.
public final class MenuClickListener2 implements View.OnClickListener {
    /**
     * Codes 0 to 16 each have a branch; any other value, including a negative byte, falls through
     * to the sort dialog.
     */
    public final byte action;

    public final MainActivity activity;

    public MenuClickListener2(MainActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                StreamItem streamItem = this.activity.currentSeries;
                // With no series selected, the click does nothing.
                if (streamItem != null) {
                    this.activity.toggleFavorite(streamItem);
                }
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                // Tears the live view down in order: release multi-view players, hide the live
                // panel, cancel the pending update, stop playback if live is current, then switch
                // to home.
                try {
                    MultiViewController multiViewController = mainActivity.multiView;
                    if (multiViewController != null) {
                        multiViewController.releaseAll();
                    }
                    View livePanel = mainActivity.livePanel;
                    if (livePanel != null) {
                        // GONE, so the panel also gives up its layout space.
                        livePanel.setVisibility(View.GONE);
                    }
                    mainActivity.cancelPendingUpdate();
                    // Playback is stopped only while the live screen is current; on any other
                    // screen it is not touched here.
                    if (mainActivity.currentScreen == ContentSection.LIVE) {
                        mainActivity.stopPlayback();
                    }
                    mainActivity.setScreen(ContentSection.HOME);
                } catch (Exception unused) {
                    this.activity.getOnBackPressedDispatcher().onBackPressed();
                }
                return;
            }
            case 2: {
                this.activity.showLinkModeDialog();
                return;
            }
            case 3: {
                // Same action as case 2.
                this.activity.showLinkModeDialog();
                return;
            }
            case 4: {
                this.activity.showAccountMenu();
                return;
            }
            case 5: {
                this.activity.showPlaylists();
                return;
            }
            case 6: {
                this.activity.setScreen(ContentSection.SETTINGS);
                return;
            }
            case 7: {
                // Resumes the first resumable stream; with an empty list firstOrNull gives null,
                // so the continue dialog shows instead.
                StreamItem streamItem2 = ListUtils.firstOrNull(this.activity.getResumableStreams());
                if (streamItem2 != null) {
                    this.activity.playWithResume(streamItem2);
                    return;
                } else {
                    this.activity.showContinueDialog();
                    return;
                }
            }
            case 8: {
                this.activity.showQuitDialog();
                return;
            }
            case 9: {
                // The toast shows before the request so the user sees
                // feedback while it runs on the IO dispatcher.
                Toast.makeText(this.activity, this.activity.getString(R.string.matches_loading), Toast.LENGTH_SHORT).show();
                MainActivity activity = this.activity;
                activity.getHttpClient();
                // The matches endpoint is the base URL plus two fixed path segments.
                String str = ServerConfig.getBaseUrl().concat("/streamapp_license").concat("/matches.php");
                // The request runs off the main thread, in the activity's lifecycle scope, with
                // the URL and activity passed to the task.
                Checks.launch(LifecycleScopes.lifecycleScope(activity), Dispatchers.IO, new MainActivityTask2(str, activity, null), 2);
                return;
            }
            case 10: {
                // The link mode dialog opens only for the special provider on a non-TV device;
                // every other case refreshes the account.
                if (this.activity.isSpecialProvider() && !this.activity.isTelevision()) {
                    this.activity.showLinkModeDialog();
                    return;
                } else {
                    this.activity.refreshAccount();
                    return;
                }
            }
            case 11:
                // If focus was already requested, the click scrolls to the top; otherwise it
                // restores focus, passing true.
                if (this.activity.focusRequested) {
                    this.activity.scrollToTop();
                    return;
                } else {
                    this.activity.restoreFocusIfIdle(true);
                    return;
                }
            case 12: {
                try {
                    // Accepts any MIME type; if launching throws, for instance when no app can
                    // pick files, a long toast is shown instead.
                    this.activity.m3uFilePicker.launch(new String[]{"*/*"});
                } catch (Exception unused3) {
                    ToastUtils.showToast(this.activity, R.string.m3u_file_no_picker, this.activity, Toast.LENGTH_LONG);
                }
                return;
            }
            case 13: {
                // Same teardown and back-press fallback as case 1.
                MainActivity mainActivity3 = this.activity;
                try {
                    MultiViewController multiViewController2 = mainActivity3.multiView;
                    if (multiViewController2 != null) {
                        multiViewController2.releaseAll();
                    }
                    View catchupView2 = mainActivity3.livePanel;
                    if (catchupView2 != null) {
                        catchupView2.setVisibility(View.GONE);
                    }
                    mainActivity3.cancelPendingUpdate();
                    if (mainActivity3.currentScreen == ContentSection.LIVE) {
                        mainActivity3.stopPlayback();
                    }
                    mainActivity3.setScreen(ContentSection.HOME);
                } catch (Exception unused4) {
                    this.activity.getOnBackPressedDispatcher().onBackPressed();
                }
                return;
            }
            case 14: {
                EditText editText = this.activity.activationCodeInput;
                Editable text;
                String code;
                // A missing input view or null text both become an empty string, so the blank
                // check below covers all three cases.
                if (editText != null && (text = editText.getText()) != null) {
                    code = text.toString();
                } else {
                    code = null;
                }
                if (code == null) {
                    code = "";
                }
                // Blank input stops here with a prompt toast and no request.
                if (StringUtils.isBlank(code)) {
                    ToastUtils.showToast(this.activity, R.string.toast_enter_license, this.activity, Toast.LENGTH_SHORT);
                    return;
                }
                View view3 = this.activity.activateButton;
                if (view3 != null) {
                    // The button is disabled before the task starts so a second tap cannot send
                    // the code again; it is not re-enabled here.
                    view3.setEnabled(false);
                }
                // Activation runs on the IO dispatcher with the entered code.
                Checks.launch(LifecycleScopes.lifecycleScope(this.activity), Dispatchers.IO, new ActivateLicenseTask(this.activity, code, null, (byte) 11), 2);
                return;
            }
            case 15: {
                try {
                    this.activity.getHttpClient();
                    Uri uri = Uri.parse(ServerConfig.getBaseUrl().concat("/streamapp_license").concat("/contact.php"));
                    // Opens the contact page through an ACTION_VIEW intent; a failure, such as no
                    // app to view it, shows a long toast instead.
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Exception unused5) {
                    ToastUtils.showToast(this.activity, R.string.toast_contact_reseller, this.activity, Toast.LENGTH_LONG);
                }
                return;
            }
            case 16: {
                MainActivity activity3 = this.activity;
                activity3.getHttpClient();
                String str3 = ServerConfig.getBaseUrl().concat("/dl.php");
                // The download URL is the base URL plus one path segment, handed to the activity
                // to fetch the update.
                activity3.startUpdateDownload(str3);
                return;
            }
            // Covers every code without its own case, such as 17 or any negative byte.
            default: {
                this.activity.showSortDialog();
                return;
            }
        }
    }
}
