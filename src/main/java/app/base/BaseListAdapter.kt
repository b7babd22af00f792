/*
 * Holds a RecyclerView's rows in items, plus one optional footer row, and turns each list passed
 * to updateList into adapter notifications. If a subclass supplies a DiffUtil callback and the
 * list is non-empty, the diff flows through ListUpdateCallbackImpl into per-range notify calls.
 * Otherwise updateList chooses between a full reload and hand-computed ranges. Subclasses add view
 * types, holders and binding.
 */
package app.base

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import app.analytics.Logger
import app.ui.holders.LoadMoreItemViewHolder
import app.ui.holders.UnknownViewHolder

abstract class BaseListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row data, replaced on every updateList call; positions 0 until items.size map to it, and the
     * position just past it is the footer.
     */
    val items = mutableListOf<Any>()
    var showFooter = false

    protected val listUpdateCallback: ListUpdateCallback by lazy { ListUpdateCallbackImpl() }

    /**
     * Returning null, the default, makes updateList skip diffing and use the manual notify logic
     * instead.
     */
    open fun createDiffCallback(_items: List<Any>): DiffUtil.Callback? {
        return null
    }

    open fun updateList(list: List<Any>?, refresh: Boolean, footer: Boolean) {
        this.showFooter = footer

        val oldSize = items.size
        if (! list.isNullOrEmpty()) {
            val diffCallback = createDiffCallback(list)
            if (diffCallback != null) {
                // Computed before items is cleared, because a subclass callback may hold the live
                // items list as its old side, as CollectionListAdapter's does.
                val diffResult = DiffUtil.calculateDiff(diffCallback)
                items.clear()
                items.addAll(list)
                // Dispatched only after items holds the new list, so the reported positions match
                // the data the adapter will bind.
                diffResult.dispatchUpdatesTo(listUpdateCallback)
                return
            }
        }

        items.clear()
        if (refresh) {
            if (! list.isNullOrEmpty()) {
                items.addAll(list)
            }
            this.notifyDataSetChanged()

        } else {
            if (list.isNullOrEmpty()) {
                if (items.isEmpty()) {
                    this.notifyDataSetChanged()
                } else {
                    this.notifyItemChanged(items.size - 1)
                }
            } else {
                // items now holds exactly list, so the entries past oldSize are treated as the new
                // rows.
                this.items.addAll(list)
                // For example, oldSize 10 and a 15-item list: without a footer itemCount is 15, so
                // row 10 is changed and rows 11 to 14 are inserted; with a footer itemCount is 16,
                // so rows 10 to 14 are inserted.
                if (oldSize>0) {
                    if (items.size == itemCount) {
                        // check if load more item will be changed: the load-more row after the old
                        // items becomes the first new row, the other new rows follow it
                        this.notifyItemChanged(oldSize)
                        this.notifyItemRangeInserted(oldSize + 1, items.size - oldSize - 1)
                    } else {
                        this.notifyItemRangeInserted(oldSize, items.size - oldSize)
                    }
                } else if (! list.isEmpty()) {
                    this.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // When shown, the footer is the single row at position items.size.
        return if (showFooter) items.size + 1 else items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            // View types 102 and 103 both get a load-more holder; every other type gets
            // UnknownViewHolder.
            102 -> {
                LoadMoreItemViewHolder.create(parent)
            }
            103 -> {
                LoadMoreItemViewHolder.create(parent)
            }

            else -> {
                UnknownViewHolder.create(parent)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    /**
     * Forwards DiffUtil results to the adapter. An insert that starts past the end of items is
     * widened to a whole reload.
     */
    private inner class ListUpdateCallbackImpl: ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            Logger.debug("--> onInserted: $position | $count")
            if(count > 1) {
                if (position >= items.size) {
                    this@BaseListAdapter.notifyDataSetChanged()
                } else {
                    // For example, position 3 and count 2 notify rows 3 and 4.
                    this@BaseListAdapter.notifyItemRangeInserted(position, count)
                }
            } else if(position == 0) {
                this@BaseListAdapter.notifyItemInserted(position)
            } else {
                this@BaseListAdapter.notifyItemInserted(position)
            }
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            Logger.debug("--> onChanged: $position | $count")
            if (count > 1) {
                this@BaseListAdapter.notifyItemRangeChanged(position, count)
            } else {
                this@BaseListAdapter.notifyItemChanged(position)
            }
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            Logger.debug("--> onMoved: $fromPosition | $toPosition")
            this@BaseListAdapter.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onRemoved(position: Int, count: Int) {
            Logger.debug("--> onRemoved: $position | $count")
            if (count > 1) {
                this@BaseListAdapter.notifyItemRangeRemoved(position, count)
            } else {
                this@BaseListAdapter.notifyItemRemoved(position)
            }
        }

    }
}
