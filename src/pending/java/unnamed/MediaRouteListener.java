/*
 * Router callback that forwards route and provider events to one UI target chosen by kind: 0 is
 * the route button, 1 and 3 are chooser dialogs, 2 is the controller dialog, and 4 is the dynamic
 * controller dialog. Each callback acts only on the kinds in its switch and ignores the rest. The
 * exception is onRouteChanged, whose default case treats every unlisted kind as the dynamic
 * controller. The target must have the type its kind expects, or the cast fails when an event
 * arrives.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.SeekBar;

import java.util.Collections;
import java.util.Iterator;

public final class MediaRouteListener extends RouterCallback {

    public final KeyEvent.Callback target;
    public final byte kind;

    public MediaRouteListener(KeyEvent.Callback context, byte kind) {
        this.kind = kind;
        this.target = context;
    }

    /**
     * Provider events concern only the route button, which refreshes its route; the other kinds
     * ignore them.
     */
    @Override
    public void onProviderAdded() {
        switch (this.kind) {
            case 0:
                ((RouteButton) this.target).refreshRoute();
                break;
        }
    }

    @Override
    public void onProviderRemoved() {
        switch (this.kind) {
            case 0:
                ((RouteButton) this.target).refreshRoute();
                break;
        }
    }

    @Override
    public void onProviderChanged() {
        switch (this.kind) {
            case 0:
                ((RouteButton) this.target).refreshRoute();
                break;
        }
    }

    /**
     * The plain controller dialog (kind 2) ignores added and removed routes; it reacts only to
     * change, unselect and volume events.
     */
    @Override
    public void onRouteAdded(RouteDescriptor route) {
        switch (this.kind) {
            case 0:
                ((RouteButton) this.target).refreshRoute();
                break;
            case 1:
                ((RouteChooserDialog) this.target).refreshRoutes();
                break;
            case 3:
                ((DynamicRouteChooserDialog) this.target).refreshRoutes();
                break;
            case 4:
                ((DynamicRouteControllerDialog) this.target).refreshRouteList();
                break;
        }
    }

    @Override
    public final void onRouteChanged(RouteDescriptor route) {
        switch (this.kind) {
            case 0:
                ((RouteButton) this.target).refreshRoute();
                break;
            case 1:
                ((RouteChooserDialog) this.target).refreshRoutes();
                break;
            case 2:
                ((RouteControllerDialog) this.target).update(true);
                break;
            case 3:
                ((DynamicRouteChooserDialog) this.target).refreshRoutes();
                break;
            default: {
                DynamicRouteControllerDialog dialog = (DynamicRouteControllerDialog) this.target;
                // A change is checked for newly groupable members only when it concerns the
                // dialog's own selected route and a group controller exists; otherwise the list is
                // simply refreshed.
                if (route == dialog.selectedRoute && RouteDescriptor.groupController() != null) {
                    RouteProviderInfo provider = route.provider;
                    // ensureMainThread runs before the provider's route list is read, so this path
                    // expects the main thread.
                    RouterThreads.ensureMainThread();
                    // A newly groupable member route needs a full refresh
                    for (Iterator iterator = Collections.unmodifiableList(provider.routes).iterator(); iterator.hasNext();) {
                        RouteDescriptor member = (RouteDescriptor) iterator.next();
                        // Routes that are already members of the selected group are skipped.
                        if (Collections.unmodifiableList(dialog.selectedRoute.memberRoutes).contains(member)) {
                            continue;
                        }
                        ValuePair pair = dialog.selectedRoute.groupStateOf(member);
                        if (pair != null) {
                            GroupState state = (GroupState) pair.second;
                            // The first non-member that is groupable but not yet in
                            // groupableRoutes triggers a full rebuild. The method then returns,
                            // skipping the plain list refresh below.
                            if (state != null && state.groupable && !dialog.groupableRoutes.contains(member)) {
                                dialog.refreshViews();
                                dialog.reloadRoutes();
                                return;
                            }
                        }
                    }
                }
                dialog.refreshRouteList();
                break;
            }
        }
    }

    @Override
    public void onRouteRemoved(RouteDescriptor ch) {
        switch (this.kind) {
            case 0:
                ((RouteButton) this.target).refreshRoute();
                break;
            case 1:
                ((RouteChooserDialog) this.target).refreshRoutes();
                break;
            case 3:
                ((DynamicRouteChooserDialog) this.target).refreshRoutes();
                break;
            case 4:
                ((DynamicRouteControllerDialog) this.target).refreshRouteList();
                break;
        }
    }

    @Override
    public void onRouteSelected(RouteDescriptor route) {
        switch (this.kind) {
            case 0:
                ((RouteButton) this.target).refreshRoute();
                break;
            case 1:
                ((RouteChooserDialog) this.target).dismiss();
                break;
            case 3:
                ((DynamicRouteChooserDialog) this.target).dismiss();
                break;
            case 4:
                ((DynamicRouteControllerDialog) this.target).selectedRoute = route;
                DynamicRouteControllerDialog dialog = (DynamicRouteControllerDialog) this.target;
                dialog.refreshViews();
                dialog.reloadRoutes();
                break;
        }
    }

    @Override
    public void onRouteUnselected() {
        switch (this.kind) {
            case 0:
                ((RouteButton) this.target).refreshRoute();
                break;
            case 2:
                ((RouteControllerDialog) this.target).update(false);
                break;
            case 4:
                ((DynamicRouteControllerDialog) this.target).refreshRouteList();
                break;
        }
    }

    @Override
    public void onRouteVolumeChanged(RouteDescriptor route) {
        switch (this.kind) {
            case 2: {
                SeekBar seekBar = (SeekBar) ((RouteControllerDialog) this.target).volumeSliders.get(route);
                int progress = route.volume;
                short flags = RouteControllerDialog.DIALOG_FLAGS;
                // The slider is left unchanged when the route has none or is the dialog's
                // draggingRoute.
                if (seekBar != null && ((RouteControllerDialog) this.target).draggingRoute != route) {
                    seekBar.setProgress(progress);
                    break;
                }
                break;
            }
            case 4: {
                int state = DynamicRouteControllerDialog.DIALOG_STATE;
                // Skipped while this route is the dialog's draggedRoute or has no volume row.
                if (((DynamicRouteControllerDialog) this.target).draggedRoute != route) {
                    VolumeRowHolder row = (VolumeRowHolder) ((DynamicRouteControllerDialog) this.target).volumeRows.get(route.id);
                    if (row != null) {
                        // Reads the volume from the row's own route. A volume of 0 shows the row
                        // muted with the slider at 0; a volume of 5 shows it unmuted at 5.
                        int volume = row.route.volume;
                        row.setMuted(volume == 0);
                        row.volumeSlider.setProgress(volume);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRouterParamsChanged(RouterParams params) {
        switch (this.kind) {
            case 0: {
                boolean fixedIcon;
                if (params != null) {
                    fixedIcon = Bundle.EMPTY.getBoolean("androidx.mediarouter.media.MediaRouterParams.FIXED_CAST_ICON");
                } else {
                    fixedIcon = false;
                }
                RouteButton button = (RouteButton) this.target;
                // The button stores and redraws only when the flag actually changes.
                if (button.fixedIcon != fixedIcon) {
                    button.fixedIcon = fixedIcon;
                    button.refreshDrawableState();
                    break;
                }
                break;
            }
        }
    }
}
