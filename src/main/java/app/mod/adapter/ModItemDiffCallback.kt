/*
 * Tells DiffUtil how a list of ModItemModel objects, Int entries and other values changed between
 * two snapshots. areItemsTheSame pairs Ints by value and models by id. areContentsTheSame then
 * decides whether a paired model needs rebinding. It compares the id, uuid, selection, bookmark,
 * like flag, like count and file.
 */
package app.mod.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytetra.mastercraft.repository.model.ModItemModel

class ModItemDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return when {
            oldItem is ModItemModel && newItem is ModItemModel -> {
                oldItem.id == newItem.id &&
                        oldItem.uuid == newItem.uuid &&
                        oldItem.selected == newItem.selected &&
                        oldItem.bookmarked == newItem.bookmarked &&
                        oldItem.liked == newItem.liked &&
                        oldItem.likeNum == newItem.likeNum &&
                        oldItem.file == newItem.file
            }
            else -> {
                // Rows that are not models fall back to equals. For example, two Ints at matched
                // positions count as unchanged only when their values are equal.
                oldItem == newItem
            }
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return when {
            oldItem is Int && newItem is Int -> oldItem == newItem
            // An Int facing any other type never pairs, so that row is removed and inserted again.
            oldItem is Int || newItem is Int -> false
            // Two models match as items by id, so a reordered list appears as moves.
            oldItem is ModItemModel && newItem is ModItemModel -> oldItem.id == newItem.id
            oldItem is ModItemModel || newItem is ModItemModel -> false
            else -> true
        }
    }
}
