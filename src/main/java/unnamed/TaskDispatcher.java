package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ibofast.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Set;

public final class TaskDispatcher implements Runnable {

    public final byte type;

    public final Object target;

    public TaskDispatcher(Object obj, byte b) {
        this.type = b;
        this.target = obj;
    }

    @Override
    public final void run() {
        try {
            byte b = this.type;
            Object obj = this.target;
            switch (b) {
                case 4:
                    ((Activity) obj).invalidateOptionsMenu();
                    return;
                case 14: {
                    View view = (View) obj;
                    Set sharedKeys = MainActivity.sharedKeys;
                    view.requestFocus();
                    return;
                }
                case 15: {
                    DeferredAction action = (DeferredAction) obj;
                    Set sharedKeys = MainActivity.sharedKeys;
                    action.perform();
                    return;
                }
                case 16: {
                    RecyclerView recyclerView = (RecyclerView) obj;
                    Set sharedKeys = MainActivity.sharedKeys;
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                    if (holder != null) {
                        View itemView = holder.itemView;
                        if (itemView != null) {
                            itemView.requestFocus();
                        }
                    }
                    return;
                }
                case 17: {
                    View view = (Button) obj;
                    Set sharedKeys = MainActivity.sharedKeys;
                    view.requestFocus();
                    return;
                }
                case 18: {
                    ViewGroup group = (LinearLayout) obj;
                    Set sharedKeys = MainActivity.sharedKeys;
                    View childAt = group.getChildAt(0);
                    if (childAt != null) {
                        childAt.requestFocus();
                    }
                    return;
                }
                case 24:
                    ((PlayerView) obj).invalidate();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
