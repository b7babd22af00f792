/*
 * Tells DiffUtil how two lists of rows relate. Two ModItemModel elements are the same item when
 * their ids match, and unchanged when both id and file match. Any other pair of elements,
 * including a ModItemModel next to a different type, uses equals for both checks.
 */
package app.talmetro

import androidx.recyclerview.widget.DiffUtil

import com.cytetra.mastercraft.repository.model.ModItemModel

class ModItemDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) :
    DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if (oldItem is ModItemModel && newItem is ModItemModel) {
            // Matching on id alone means an item whose file changed is reported as changed, not as
            // removed and re-added.
            oldItem.id == newItem.id
        } else {
            oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return if (oldItem is ModItemModel && newItem is ModItemModel) {
            oldItem.id == newItem.id
                    && oldItem.file == newItem.file
        } else {
            oldItem == newItem
        }
    }
}
