/*
 * Turns a drop event into a content payload and hands it to the target view's receive-content
 * handling, after asking the activity for permission to read the dropped data. The text variant
 * first moves the caret to the drop point. Both build the payload with the platform builder from
 * SDK 31 or the compat one below, always with source 3, and both return true.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

public abstract class DragDropHelper {
    public static boolean handleDragToTextView(DragEvent dragEvent, TextView textView, Activity activity) {
        activity.requestDragAndDropPermissions(dragEvent);
        // The character offset under the drop coordinates, where the caret is placed before the
        // content arrives.
        int offset = textView.getOffsetForPosition(dragEvent.getX(), dragEvent.getY());
        textView.beginBatchEdit();
        try {
            Selection.setSelection((Spannable) textView.getText(), offset);
            ClipData clipData = dragEvent.getClipData();
            ContentBuilder contentBuilder;
            if (Build.VERSION.SDK_INT >= 31) {
                contentBuilder = new PlatformContentBuilder(clipData, 3);
            } else {
                CompatContentBuilder compatBuilder = new CompatContentBuilder();
                contentBuilder = compatBuilder;
                compatBuilder.clip = clipData;
                compatBuilder.source = 3;
            }
            ViewHelper.performReceiveContent(textView, contentBuilder.build());
        } finally {
            // Runs in finally, so the batch edit opened above is closed even when receiving the
            // content throws.
            textView.endBatchEdit();
        }
        return true;
    }

    public static boolean handleDragToView(DragEvent dragEvent, View view, Activity activity) {
        activity.requestDragAndDropPermissions(dragEvent);
        ClipData clipData = dragEvent.getClipData();
        ContentBuilder contentBuilder;
        if (Build.VERSION.SDK_INT >= 31) {
            contentBuilder = new PlatformContentBuilder(clipData, 3);
        } else {
            CompatContentBuilder compatBuilder = new CompatContentBuilder();
            contentBuilder = compatBuilder;
            compatBuilder.clip = clipData;
            compatBuilder.source = 3;
        }
        ViewHelper.performReceiveContent(view, contentBuilder.build());
        return true;
    }
}
