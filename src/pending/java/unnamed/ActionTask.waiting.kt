// App branches of unnamed.ActionTask (src/main/java/unnamed/ActionTask.kt) that wait for another area's
// class or member; each goes back, as it is here, where its note says once what it needs is in
// the build. The owner of the class that brings the missing name in puts it back (or tells account).

// ---- 4: goes back in run(), the `when` on taskKind, first. Waits for CategoryAdapter (its pendingClick, selectedId, isSelectable and categories), CategoryViewHolder and MainActionHandler (live), still in src/pending.
            4 -> {
                val adapter = targetObject as CategoryAdapter
                val category = secondArg as CategoryItem
                adapter.pendingClick = null
                val holder = firstArg as CategoryViewHolder
                // A deferred click is ignored when the row has lost focus by the time it runs.
                if (!holder.itemView.hasFocus()) return
                // Skips re-selecting the current category and any category that the selectable
                // check rejects.
                if ((adapter.selectedId == category.id) || !((adapter.isSelectable as MainActionHandler).invoke(category) as Boolean)) return
                // The old position is found before selectedId changes; afterwards it can no longer
                // be matched.
                var oldPos = -1
                for (i in adapter.categories.indices) {
                    if ((adapter.categories[i]).id == adapter.selectedId) { oldPos = i; break }
                }
                adapter.selectedId = category.id
                // The "sel" payload lets the adapter rebind only the selection state. Rows that
                // are not found (-1) are not notified.
                if (oldPos >= 0) adapter.notifyItemChanged(oldPos, "sel")
                val newPos = adapter.categories.indexOfFirst { it.id == category.id }
                if (newPos >= 0) adapter.notifyItemChanged(newPos, "sel")
            }
