/*
 * Tells DiffUtil how to compare two snapshots of a list mixing UserModel objects, Int entries and
 * other values. Any two users pair as the same item, whatever their ids. areContentsTheSame then
 * marks a paired row as changed when the id, the getAvatar result or the display name differ.
 */
package app.mod.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytetra.mastercraft.repository.model.UserModel
import com.cytetra.mastercraft.repository.model.getAvatar

class UserDiffCallback(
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
            oldItem is UserModel && newItem is UserModel -> {
               oldItem.id == newItem.id &&
                       oldItem.getAvatar() == newItem.getAvatar() &&
                       oldItem.displayName == newItem.displayName
            }
            else -> {
                // Rows that are not users, such as Ints, count as unchanged only when equal.
                oldItem == newItem
            }
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return when {
            oldItem is Int && newItem is Int -> oldItem == newItem
            oldItem is Int || newItem is Int -> false
            // Pairing ignores the id, so a different user at a matched position is rebound in
            // place. It is not reported as a removal and an insertion.
            oldItem is UserModel && newItem is UserModel -> true
            oldItem is UserModel || newItem is UserModel -> false
            else -> true
        }
    }
}
