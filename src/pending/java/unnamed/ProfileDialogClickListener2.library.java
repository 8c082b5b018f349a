// The library branch of unnamed.ProfileDialogClickListener2 (src/main/java/unnamed/ProfileDialogClickListener2.java):
// media3 TrackSelectionDialogBuilder's positive-button lambda (R8-made static TrackSelectionDialogBuilder.b),
// never reached by the app's code; it had the switch's default.
import androidx.media3.ui.TrackSelectionDialogBuilder;
import androidx.media3.ui.TrackSelectionView;

            /**
             * In the default case the owner, the argument view, the dialog and the clicked button
             * index go straight to TrackSelectionDialogBuilder's static b, and the listener then
             * returns.
             */
            default:
                TrackSelectionDialogBuilder.b((TrackSelectionDialogBuilder) owner, (TrackSelectionView) argument, dialogInterface, i);
                return;
