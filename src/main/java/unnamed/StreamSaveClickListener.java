package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

import kotlin.Pair;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class StreamSaveClickListener implements View.OnClickListener {
    public final EditText nameField;
    public final EditText urlField;
    public final EditText logoField;
    public final MainActivity activity;
    public final StreamItem originalStream;
    /**
     * Its element is the chosen CategoryItem, or null when none was picked.
     */
    public final ObjectRef categoryHolder;
    public final AlertDialog dialog;

    public StreamSaveClickListener(EditText nameField, EditText urlField, EditText logoField,
                                   MainActivity activity, StreamItem originalStream,
                                   ObjectRef categoryHolder, AlertDialog dialog) {
        this.nameField = nameField;
        this.urlField = urlField;
        this.logoField = logoField;
        this.activity = activity;
        this.originalStream = originalStream;
        this.categoryHolder = categoryHolder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String string;
        String name = StringUtils.trim(nameField.getText().toString()).toString();
        String url = StringUtils.trim(urlField.getText().toString()).toString();
        String logo = StringUtils.trim(logoField.getText().toString()).toString();
        if (name.length() == 0) {
            nameField.setError("Donnez un nom");
            return;
        }
        if (StringChecks.startsWith(url, "http://", true) || StringChecks.startsWith(url, "https://", true)) {
            String str;
            if (logo.length() > 0) {
                // Only "http" is checked, so both http and https logo links pass.
                if (!StringChecks.startsWith(logo, "http", true)) {
                    EditText logoField2 = logoField;

                    logoField2.setError("Lien d'image invalide");
                    return;
                }
            }
            MainActivity ctx = activity;
            List channels = ctx.loadCustomChannels();
            ArrayList categories = ctx.liveCategories;

            ArrayList mutableList = new ArrayList(channels);
            StreamItem st = originalStream;
            String id;
            // An edited stream keeps its id. A new stream, or one without an id, gets customPrefix
            // followed by the current time in milliseconds written in base 36.
            if (st == null || (id = st.getId()) == null) {
                ResultKt.checkRadix(36);
                String sb = ctx.customPrefix + Long.toString(System.currentTimeMillis(), 36);
                id = sb;
            }
            // A blank logo is stored as null rather than as an empty string.
            if (StringUtils.isNullOrBlank(logo)) {
                str = null;
            } else {
                str = logo;
            }
            StreamItem newItem = new StreamItem(
                id, name, url, str, "cat_custom",
                "Mes cha\u00eenes", ContentType.LIVE,
                "ts", "", "", "",
                false, 0, false
            );

            int idx = 0;
            Iterator iterator = mutableList.iterator();
            boolean found = false;

            // Linear search by id. idx stops at the match, so set() below replaces that entry in
            // place.
            while (iterator.hasNext()) {
                if (Checks.equal(((StreamItem) iterator.next()).getId(), newItem.getId())) {
                    found = true;
                    break;
                }
                idx++;
            }

            if (found) {
                mutableList.set(idx, newItem);
            } else {
                mutableList.add(newItem);
            }

            CategoryItem chosen = (CategoryItem) categoryHolder.element;
            MainActivity activityRef = ctx;
            List updatedList = mutableList;
            // An empty string stands for no category.
            Pair pair = new Pair(
                newItem.getId(),
                (chosen == null || (string = chosen.getId()) == null) ? "" : string
            );
            activityRef.saveStreamCategories(updatedList, pair);
            dialog.dismiss();

            // Three cases: a new channel with a category, a new channel without one, and an edit.
            String msg = (st == null && chosen != null)
                ? ("Chaîne ajoutée dans « " + chosen.getName() + " » ✅")
                : (st == null ? "Chaîne ajoutée ✅" : "Enregistré ✅");
            Toast.makeText(activityRef, msg, Toast.LENGTH_SHORT).show();

            // Finds the chosen category among liveCategories by id, so the adapter is given the
            // instance it already holds.
            CategoryItem targetCat = null;
            if (chosen != null) {
                iterator = categories.iterator();
                while (iterator.hasNext()) {
                    Object v = iterator.next();
                    if (Checks.equal(((CategoryItem) v).getId(), chosen.getId())) {
                        targetCat = (CategoryItem) v;
                        break;
                    }
                }
            }

            // Jumps to that category only while the live screen is showing; otherwise
            // selectCustomCategory is used.
            if (targetCat != null && activityRef.currentScreen == ContentSection.LIVE) {
                activityRef.selectedCategory = targetCat;
                CategoryAdapter2 catAdapter = activityRef.liveCategoryAdapter;
                if (catAdapter != null) {
                    CategoryAdapter2.updateItems(catAdapter, categories, targetCat.getId());
                }
                activityRef.applySearchFilter("", null);
            } else {
                activityRef.selectCustomCategory();
            }

            // After an edit, playback restarts only if the edited stream is the one playing. A new
            // channel is always played.
            if (st != null) {
                StreamItem cur = activityRef.currentStream;
                if (!Checks.equal(cur != null ? cur.getId() : null, newItem.getId())) {
                    return;
                }
            }

            activityRef.selectStream(newItem, activityRef.playerView, 0L);
            return;
        }

        // Reached only when the link check fails.
        urlField.setError("Le lien doit commencer par http:// ou https://");
    }
}
