/*
 * Base view holder for a route row that pairs a mute button with a volume slider. It is themed
 * once at construction and rebound to a RouteDescriptor for each row. Slider changes go to the
 * adapter's shared seek listener, which can find the route through the slider's tag. Mute changes
 * record or drop the pre-mute slider level in the adapter's volumeMap, keyed by route id.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import androidx.mediarouter.app.MediaRouteVolumeSlider;
import androidx.recyclerview.widget.RecyclerView;

import com.ibofast.tv.R;

import java.util.HashMap;

public abstract class RouteVolumeViewHolder extends RecyclerView.ViewHolder {
    public RouteDescriptor route;
    public final DialogController2 adapter;
    public final ImageButton muteButton;
    public final MediaRouteVolumeSlider volumeSlider;

    public RouteVolumeViewHolder(DialogController2 adapter, View itemView, ImageButton muteButton, MediaRouteVolumeSlider volumeSlider) {
        super(itemView);
        this.adapter = adapter;
        this.muteButton = muteButton;
        this.volumeSlider = volumeSlider;
        Context context = adapter.context;
        Drawable drawable = ThemeHelper.getDrawable(context, R.drawable.mr_cast_mute_button);
        // Dark themes get the light icon tint and the light progress colors; light themes use the
        // dark variants.
        if (ThemeHelper.isDarkTheme(context)) {
            DrawableTint.setTint(drawable, ColorResources.getColor(context, R.color.mr_dynamic_dialog_icon_light));
        }
        muteButton.setImageDrawable(drawable);
        int progressColor;
        int backgroundColor;
        if (ThemeHelper.isDarkTheme(context)) {
            progressColor = ColorResources.getColor(context, R.color.mr_cast_progressbar_progress_and_thumb_light);
            backgroundColor = ColorResources.getColor(context, R.color.mr_cast_progressbar_background_light);
        } else {
            progressColor = ColorResources.getColor(context, R.color.mr_cast_progressbar_progress_and_thumb_dark);
            backgroundColor = ColorResources.getColor(context, R.color.mr_cast_progressbar_background_dark);
        }
        volumeSlider.setColor(progressColor, backgroundColor);
    }

    public final void bind(RouteDescriptor route) {
        this.route = route;
        int volume = route.volume;
        // A volume of 0 shows the button as muted.
        boolean muted = volume == 0;
        ImageButton imageButton = this.muteButton;
        imageButton.setActivated(muted);
        imageButton.setOnClickListener(new MuteClickListener(this, (byte) 3));
        RouteDescriptor route2 = this.route;
        MediaRouteVolumeSlider mediaRouteVolumeSlider = this.volumeSlider;
        // The tag lets the adapter-wide seekListener tell which route a slider belongs to.
        mediaRouteVolumeSlider.setTag(route2);
        // SeekBar clamps progress to the current max, so max is set first. With an old max of 10
        // and a volume of 50 out of 100, the reverse order would leave progress at 10.
        mediaRouteVolumeSlider.setMax(route.volumeMax);
        mediaRouteVolumeSlider.setProgress(volume);
        mediaRouteVolumeSlider.setOnSeekBarChangeListener(adapter.seekListener);
    }

    public final void setMuteState(boolean muted) {
        ImageButton imageButton = this.muteButton;
        // Returns early when the button already shows the requested state, so repeated calls leave
        // volumeMap untouched.
        if (imageButton.isActivated() == muted) {
            return;
        }

        imageButton.setActivated(muted);
        HashMap hashMap = adapter.volumeMap;
        // remember the volume before muting so it can be restored
        if (muted) {
            hashMap.put(route.id, volumeSlider.getProgress());
            return;
        }
        // Unmuting drops the saved level for this route.
        hashMap.remove(route.id);
    }
}
