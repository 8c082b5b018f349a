package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.ibofast.tv.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The home photo menu. Without a photo its only row picks one; with a photo the rows are pick,
 * darken (0 to 85 %, kept per profile) and remove.
 */
public final class PhotoOptionListener implements Function2 {
    public final MainActivity activity;
    public final boolean hasPhoto;

    public PhotoOptionListener(MainActivity activity, boolean hasPhoto) {
        this.activity = activity;
        this.hasPhoto = hasPhoto;
    }

    @Override
    public final Object invoke(Object dialogArg, Object whichArg) {
        DialogInterface dialog = (DialogInterface) dialogArg;
        int which = (Integer) whichArg;
        dialog.dismiss();
        final MainActivity activity = this.activity;
        if (which == 0) {
            try {
                activity.homePhotoPicker.launch("image/*");
            } catch (Exception e) {
                ToastUtils.showToast(activity, R.string.m3u_file_no_picker, activity, Toast.LENGTH_LONG);
            }
        } else if (this.hasPhoto && which == 1) {
            SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", Context.MODE_PRIVATE);
            String darkKey = activity.appendSessionKey("pref_home_photo_dark");
            int current = MathUtils.clamp(prefs.contains(darkKey) ? prefs.getInt(darkKey, 35) : prefs.getInt("pref_home_photo_dark", 35), 0, 85);
            List<Pair<String, Float>> levels = new ArrayList<>();
            int[] percents = {0, 15, 25, 35, 50, 65, 85};
            for (int percent : percents) {
                levels.add(new Pair<>(activity.getString(R.string.value_percent, percent), (float) percent));
            }
            activity.showChoiceDialog(activity.getString(R.string.home_photo_dark_title), levels, current, new Function1<Float, Object>() {
                @Override
                public Object invoke(Float percent) {
                    prefs.edit().putInt(darkKey, percent.intValue()).apply();
                    activity.homeBackground = null;
                    activity.applyHomeBackground(activity.currentScreen);
                    return kotlin.Unit.INSTANCE;
                }
            });
        } else if (this.hasPhoto) {
            activity.homePhotoFile().delete();
            activity.homeBackground = null;
            activity.applyHomeBackground(activity.currentScreen);
            Toast.makeText(activity, activity.getString(R.string.home_photo_removed), Toast.LENGTH_SHORT).show();
        }
        return kotlin.Unit.INSTANCE;
    }
}
