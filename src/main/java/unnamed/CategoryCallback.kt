/*
 * A guard asked before a category's list is read. Neither argument is used; the answer depends
 * only on the activity and the category.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.CategoryItem

/**
 * Asked by refreshList before the provider's list of [category] is read (CategoryRefresher): it is
 * read while the activity lives and [category] is still one of the loaded playlist's; otherwise
 * (another playlist was loaded meanwhile) the list is left unread.
 */
class CategoryCallback(private val activity: MainActivity, private val category: CategoryItem) : (Any?, Boolean) -> Boolean {
    /**
     * Id and type must both match. A category with the same id but another type does not count.
     */
    override fun invoke(type: Any?, selective: Boolean): Boolean =
        !activity.isFinishing && activity.allCategories.any { it.id == category.id && it.type == category.type }
}
