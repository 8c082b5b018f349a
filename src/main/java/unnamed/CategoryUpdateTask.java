/*
 * A Runnable that copies an already fetched item list into one of the activity's lists, but only
 * if the category it was fetched for is still the selected one. Mode 0 fills visibleStreams and
 * calls refreshStreamList, and only while the activity shows LIVE content. Any other mode fills
 * categoryContents when the shown content type equals the category's own type, then hands that
 * list to the grid adapter. Results that arrive after the selection has moved on are dropped.
 */
package unnamed;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;

import java.util.ArrayList;
import java.util.List;

public final class CategoryUpdateTask implements Runnable {

    /**
     * 0 selects the live-stream target; every other value selects the category grid.
     */
    public final byte mode;

    public final MainActivity activity;

    public final CategoryItem category;

    public final List items;

    public CategoryUpdateTask(MainActivity activity, CategoryItem category, List items, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.category = category;
        this.items = items;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        CategoryItem categoryItem = this.category;
        switch (mode) {
            case 0: {
                CategoryItem selected = activity.selectedCategory;
                ArrayList o = activity.visibleStreams;
                String id = selected != null ? selected.getId() : null;
                if (EqualityUtils.areEqual(id, categoryItem.getId()) && activity.currentContentType == ContentType.LIVE) {
                    // Clearing and refilling keeps the list object the activity already holds, so
                    // other code that holds that list sees the new items.
                    o.clear();
                    o.addAll(this.items);
                    activity.refreshStreamList();
                }
                return;
            }
            default: {
                CategoryItem selected = activity.selectedCategory;
                ArrayList list = activity.categoryContents;
                String id = selected != null ? selected.getId() : null;
                if (EqualityUtils.areEqual(id, categoryItem.getId()) && activity.currentContentType == categoryItem.getType()) {
                    list.clear();
                    list.addAll(this.items);
                    GridAdapter adapter = activity.gridAdapter;
                    // With no adapter, the list is still replaced, but nothing on screen is
                    // refreshed.
                    if (adapter != null) {
                        adapter.updateItems(list);
                    }
                }
                return;
            }
        }
    }

}
