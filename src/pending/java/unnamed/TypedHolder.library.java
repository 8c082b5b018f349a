// Library branches of unnamed.TypedHolder (src/main/java/unnamed/TypedHolder.java), kept out of the
// build: R8 merged here appcompat's menu callbacks (MenuBuilder/ActionMenuView/CascadingMenuPopup),
// protobuf's ManifestSchemaFactory, Play services' RootTelemetryConfigManager and GoogleApiManager
// connection callbacks, Cast's MediaQueueItem builder, mediarouter's ProviderMetadata, androidx
// media's MediaMetadataCompat.Builder and core's content-info/text-view helpers. They use the
// libraries' private members (R8 names, internal types) and the app never reaches them. The class
// header and the members below went out as they were; the app keeps the Cast session listener.

package unnamed;

import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.ibofast.tv.R;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves many unrelated callback roles. The type byte chosen at construction decides
 * what value holds, and each method casts value to the type its role expects. Calling a method for
 * a role other than the one this holder was built for throws ClassCastException.
 */
public class TypedHolder
        implements MenuCallback, MenuSelectionCallback, ValueProvider, ConnectionReportCallback,
        MenuHoverListener, StatusCallback, RemoteSessionListener, ValueMapper {


    /**
     * One shared OptionSet built with zeros and false flags. Being static final, it is the same
     * object for every holder.
     */
    public static final OptionSet defaultOptions = new OptionSet(0, 0, 0, false, false);

    /**
     * lock is one static object shared by all holders, usable as a common monitor.
     */
    public static final Object lock = new Object();
    /**
     * volatile makes a write to cachedInstance visible to other threads at once, without taking
     * lock.
     */
    public static volatile TypedHolder cachedInstance;

    /**
     * The default branch of the byte constructor uses this whenever the reflective lookup fails,
     * so all such holders share this one factory.
     */
    public static final GeneratedInfoFactory fallbackFactory = new GeneratedInfoFactory((byte) 1);

    /**
     * In the code here, only getInstance writes this field. Reads that go around that synchronized
     * method get no visibility guarantee across threads.
     */
    public static TypedHolder instance;

    /**
     * Builds the value for types 11 and 24. Any other type gets a composite info factory.
     */
    public TypedHolder(byte t) {
        // Types other than 11 and 24, including 0, all land in the default branch and pay for a
        // reflective class lookup on every construction.
        this.type = t;
        switch (t) {
            case 11: {
                TimeUnit timeSource = TimeUnit.MINUTES;
                // A freshly assigned enum constant is never null, so this branch is never taken.
                if (timeSource == null) {
                    throw new NullPointerException();
                } else {
                    // The time unit above only gates this branch. The factory gets
                    // Clock.defaultClock, not the unit.
                    Clock timeSource2 = Clock.defaultClock;
                    TimedFactory factory = new TimedFactory(timeSource2);
                    value = factory;
                    break;
                }
            }
            case 24: {
                // Type 24 starts with an empty Bundle, the same kind of value the
                // MediaMetadataCompat constructor fills, so putString works on either.
                value = new Bundle();
                break;
            }
            default: {
                InfoFactory messageInfoFactory;
                // Any failure to look up or call getInstance, whether the class is missing or the
                // call throws, falls back to the shared fallbackFactory.
                try {
                    // Prefer the descriptor-based factory when it is on the classpath.
                    Class<?> descriptorMessageInfoFactory = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
                    // getDeclaredMethod finds only a method declared on that class itself. invoke
                    // with a null receiver succeeds only if getInstance is static. Either failure
                    // ends in the catch.
                    Method method = descriptorMessageInfoFactory.getDeclaredMethod("getInstance");
                    messageInfoFactory = (InfoFactory) method.invoke(null);
                } catch (Exception e) {
                    messageInfoFactory = fallbackFactory;
                }
                // The order matters: GeneratedInfoFactory.shared is placed ahead of the factory
                // that was found or fell back.
                InfoFactory[] factories = new InfoFactory[] {
                        GeneratedInfoFactory.shared,
                        messageInfoFactory,
                };
                CompositeInfoFactory compositeFactory = new CompositeInfoFactory(factories);
                Charset charset = ProtoInternals.charset;
                value = compositeFactory;
            }
        }
    }

    /**
     * The dummy flag only picks this overload. value stays null until it is set from outside.
     */
    public TypedHolder(byte t, boolean dummy) {
        // Unlike the byte-only constructor, no switch runs here, so even types 11 and 24 get no
        // value from construction.
        this.type = t;
    }

    /**
     * Lazily creates one holder of type 0 with a null value. Being synchronized keeps concurrent
     * first calls from creating two instances.
     */
    public static synchronized TypedHolder getInstance() {
        if (instance == null) {
            instance = new TypedHolder((byte) 0, false);
        }
        return instance;
    }

    /**
     * value must be a MenuController. Its callback is read only after any submenu close, so the
     * outer callback sees the root already closed.
     */
    @Override
    public void onMenuClosed(MenuModel menu, boolean allMenusAreClosing) {
        // Closing a submenu also closes its whole root menu without forwarding the close, and only
        // then is the outer callback told.
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        MenuCallback callback = (MenuCallback) ((MenuController) value).callback;
        if (callback != null) {
            callback.onMenuClosed(menu, allMenusAreClosing);
        }
    }


    /**
     * value must be an ActionMenuView. With no listener on it the method returns false; with one,
     * the outcome depends on whether the host's listener list is empty.
     */
    @Override
    public boolean onItemSelected(MenuModel menu, MenuItem item) {
        MenuItemClickListener m = ((ActionMenuView) value).z;
        if (m != null) {
            ToolbarController cb = (ToolbarController) m;
            // The listener is treated as a ToolbarController and followed through owner and
            // menuHost to the list that the loop below inspects.
            CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) cb.owner.menuHost.listeners;
            // If the listener list has any element, the first iteration throws whatever
            // castFailure returns. An empty list falls through to false.
            for (Iterator it = copyOnWriteArrayList.iterator(); it.hasNext(); ) {
                // castFailure receives the iterator and its result is thrown, so the loop body
                // never completes a pass.
                throw ToastUtils.castFailure(it);
            }
        }
        return false;
    }

    /**
     * Cancels only the messages posted with this menu as token, which is how onHoverEnter posts.
     * Pending hovers of other menus survive.
     */
    @Override
    public void onHoverExit(MenuModel menu, MenuItem item) {
        CascadingPopup menuHelper = (CascadingPopup) value;
        menuHelper.handler.removeCallbacksAndMessages(menu);
    }

    /**
     * The first argument t is ignored. The result is the stored function applied to u alone.
     */
    @Override
    public Object map(Object t, Object u) {
        MappingFunction function = (MappingFunction) value;
        return function.apply(u);
    }


    @Override
    public void onStatusChanged(int status) {

    }

    /**
     * Every call builds a new Playlist from the stored context and two new helpers, so callers
     * never share one result.
     */
    @Override
    public Object get() {
        Context context = (Context) ((ContextHolder) value).context;
        TaggedHelper instantiate = new TaggedHelper((byte) 26);
        TaggedHelper invokeOnContentProvider = new TaggedHelper((byte) 25);
        return new Playlist(context, instantiate, invokeOnContentProvider, (byte) 7);
    }



    /**
     * An errorCode of 0 counts as success and reconnects with a null first argument and the host's
     * scopes. Any other code goes to the failure listener. With no reporter set, the failure is
     * dropped.
     */
    @Override
    public void onConnectionReport(AccountInfo accountInfo) {
        boolean success = accountInfo.errorCode == 0;
        SessionHost googleApiManager = (SessionHost) value;
        if (success) {
            googleApiManager.connect(null, googleApiManager.scopes);
        } else {
            FailureReporter reporter = googleApiManager.failureReporter;
            if (reporter != null) {
                ConnectionFailureListener listener = (ConnectionFailureListener) reporter.listener;
                listener.onFailure(accountInfo);
            }
        }
    }


    @Override
    public void onHoverEnter(MenuModel menu, MenuItemData nextMenuData) {
        CascadingPopup menuHelper = (CascadingPopup) value;
        // Any hover that is still pending is dropped first, so only the most recently entered menu
        // can post an action.
        menuHelper.handler.removeCallbacksAndMessages(null);
        ArrayList menusToOpen = menuHelper.showingMenus;
        int size = menusToOpen.size();
        int lastMenu = -1;
        // Finds the entered menu among the menus on screen. If it is not showing, nothing is
        // scheduled.
        for (int first = 0; first >= 0 && first < size; first++) {
            if (menu == ((MenuEntry) menusToOpen.get(first)).menu) {
                lastMenu = first;
                break;
            }
        }
        if (lastMenu == -1) {
            return;
        }
        // The entry after the hovered one, or null when the hovered menu is the last one showing.
        MenuEntry nextMenuEntry = lastMenu + 1 < menusToOpen.size() ? (MenuEntry) menusToOpen.get(lastMenu + 1) : null;
        Handler menuExecutor = menuHelper.handler;
        // The runnable captures this holder, the next entry (which may be null), the hovered
        // item's data and the menu as they are at the moment of hovering.
        Runnable action = new HoverRunnable(this, nextMenuEntry, nextMenuData, menu, (byte)0);
        // postAtTime takes an absolute uptime, so this runs 200 ms from now. Passing menu as the
        // token lets onHoverExit cancel just this menu's pending action.
        long minSubMenuDelay = SystemClock.uptimeMillis() + 200L;
        menuExecutor.postAtTime(action, menu, minSubMenuDelay);
    }



    /**
     * value must be an ActionMenuView. With nothing set in its field, the mode change goes
     * nowhere.
     */
    @Override
    public void onModeChange(MenuModel menu) {
        ActionMenuView actionMenuView = (ActionMenuView) value;
        ToolbarController m = actionMenuView.u;
        if (m != null) {
            m.onModeChange(menu);
        }
    }


    @Override
    public void onStatusUpdate(int status) {
    }


    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        MenuController controller = (MenuController) value;
        // Only submenus are forwarded. Opening the controller's own root menu returns false.
        if (menu != controller.menu) {
            // Any menu other than the root is cast to SubMenuModel, so any other menu type throws
            // ClassCastException here.
            MenuItemData menuData = ((SubMenuModel) menu).item;
            MenuCallback callback = controller.callback;
            if (callback != null) {
                return callback.onOpenSubMenu(menu);
            }
        }
        return false;
    }

    /**
     * Writes key=value pairs with joiner.separator placed only between them. For example, entries
     * a→1 and b→2 with separator ", " produce "a=1, b=2". An empty iterator appends nothing.
     */
    public void appendEntries(StringBuilder builder, Iterator i) throws IOException {
        // value must be an EntryJoiner. Keys and values both pass through EntryJoiner.toText
        // before they are appended.
        EntryJoiner joiner = (EntryJoiner) value;
        Map.Entry<Object, Object> next;
        if (i.hasNext()) {
            next = (Map.Entry)i.next();
            builder.append(EntryJoiner.toText(next.getKey())).append("=")
                    .append(EntryJoiner.toText(next.getValue()));

            while (i.hasNext()) {
                // The separator goes before each entry after the first, which is why the first
                // entry is written outside the loop.
                builder.append((CharSequence) joiner.separator);
                next = (Map.Entry)i.next();
                builder.append(EntryJoiner.toText(next.getKey())).append("=")
                        .append(EntryJoiner.toText(next.getValue()));
            }
        }
    }

    /**
     * Only type 26 has its own text, built from the short flattened ComponentName held in value.
     * Every other type uses Object's default.
     */
    @Override
    public String toString() {
        switch (type) {
            case 26: {
                return "ProviderMetadata{ " +
                        "componentName=" + ((ComponentName) value).flattenToShortString() +
                        " }";
            }
            default:
                return super.toString();
        }
    }


    /**
     * Builds a type 9 holder around the behavior directly, with no switch and no reflection.
     */
    public TypedHolder(BottomSheetBehavior behavior) {
        this.type = 9;
        this.value = behavior;
        new MultiTaskRunnable(this, (byte)1);
    }

    /**
     * The ItemUpdate is built before media is checked. A null media fails and then throws
     * NullPointerException through throw null, so value is never assigned.
     */
    public TypedHolder(MediaInfo media) {
        this.type = 25;
        ItemUpdate item = new ItemUpdate(media, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0, null, null);
        if (media == null) {
            ArgumentChecks.fail("media cannot be null.");
            throw null;
        }
        this.value = item;
    }

    /**
     * If ItemUpdate cannot parse json, the JSONException leaves the constructor and no holder is
     * made.
     */
    public TypedHolder(JSONObject json) throws JSONException {
        this.type = 25;
        this.value = new ItemUpdate(json);
    }

    /**
     * Type 28 holds a new empty CopyOnWriteArrayList, which can be iterated while other threads
     * add to it.
     */
    public TypedHolder(Runnable runnable) {
        this.type = 28;
        this.value = new CopyOnWriteArrayList();
        new HashMap();
    }

    public TypedHolder(TextView textView) {
        this.type = 15;
        TextViewHelper textViewVerifier = new TextViewHelper(textView);
        this.value = textViewVerifier;
    }

    public TypedHolder(EditText editTextView) {
        this.type = 14;
        this.value = new ApiSpec(editTextView, (byte)8);
    }

    /**
     * The parameters keep their names as given, though authToken and mimeType are both Uri values.
     * All three are passed on in order.
     */
    public TypedHolder(Uri authToken, ClipDescription metadata, Uri mimeType) {
        this.type = 18;
        // ContentInfoImpl is used only on API 25 and higher. Older versions use the
        // Playlist-backed form.
        if (Build.VERSION.SDK_INT >= 25) {
            this.value = new ContentInfoImpl(authToken, metadata, mimeType);
        } else {
            this.value = new Playlist(authToken, metadata, mimeType, (byte)10);
        }
    }

    public TypedHolder(MediaMetadataCompat value) {
        this.type = 24;
        // Copies the metadata bundle, so later putString calls do not change the source object.
        this.value = new Bundle(value.a);
        Playlist.ensureClassLoader((Bundle)this.value);
    }


    /**
     * Needs a type 25 holder. For example, startTime NaN, playbackDuration 30 and preloadTime 0
     * pass and return the item. preloadTime -1 fails the last check and returns null.
     */
    public ItemUpdate validateMedia() {
        ItemUpdate m = (ItemUpdate) value;
        if (m.media == null) {
            ArgumentChecks.fail("media cannot be null.");
            return null;
        }
        // startTime may be NaN, meaning unset, but never negative; playbackDuration only has to be
        // non-NaN, so a negative value passes; preloadTime must be a real number of at least 0.
        // The first failing check is reported and null is returned.
        if (Double.isNaN(m.startTime) || m.startTime >= 0.0) {
            if (!Double.isNaN(m.playbackDuration)) {
                if (!Double.isNaN(m.preloadTime) && m.preloadTime >= 0.0) {
                    return m;
                }
                ArgumentChecks.fail("preloadTime cannot be negative or Nan.");
                return null;
            }
            ArgumentChecks.fail("playbackDuration cannot be NaN.");
            return null;
        }
        ArgumentChecks.fail("startTime cannot be negative or NaN.");
        return null;
    }

    /**
     * For example, a key registered with kind 1 is stored. A key registered with any other kind is
     * refused through ArgumentChecks.fail, and the bundle is left unchanged.
     */
    public void putString(String key, String value) {
        // The value is stored with putCharSequence, and reading it back through Bundle.getString
        // still works because a String is a CharSequence.
        ArrayMapBase<String, Integer> arrayMapBase = MediaMetadataCompat.d;
        // A key listed in MediaMetadataCompat.d is accepted only if its registered kind is 1. Keys
        // that are not listed are always stored.
        if (arrayMapBase.containsKey(key) && arrayMapBase.getOrDefault(key, null).intValue() != 1) {
            ArgumentChecks.fail(ToastUtils.concat("The ", key, " key cannot be used to put a String"));
        } else {
            ((Bundle) this.value).putCharSequence(key, value);
        }
    }

    /**
     * The unbind exceptions listed here are swallowed, so calling this for a connection that is
     * not bound is harmless.
     */
    public void unbind(Context context, ServiceBinding serviceConnection) {
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) { /* ignore */ }
    }
}

