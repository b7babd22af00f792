/*
 * Tells DiffUtil how a list mixing Int entries, ModCollectionEntity and ModCollectionModel objects
 * changed between two snapshots. DiffUtil first calls areItemsTheSame to pair old and new
 * positions. It then calls areContentsTheSame only for the pairs it matched, to decide whether a
 * row needs rebinding. Both lists are read by index as given, so neither should change while a
 * diff runs.
 */
package app.mod.adapter

import androidx.recyclerview.widget.DiffUtil
import com.cytetra.mastercraft.repository.model.ModCollectionEntity
import com.cytetra.mastercraft.repository.model.ModCollectionModel

class ModCollectionDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return when {
            oldItem is Int && newItem is Int -> oldItem == newItem
            oldItem is ModCollectionEntity && newItem is ModCollectionEntity -> {
                // The items check uses ==, so for a List it compares element by element.
                oldItem.id == newItem.id && oldItem.name == newItem.name && oldItem.items == newItem.items
            }
            oldItem is ModCollectionModel && newItem is ModCollectionModel -> {
                oldItem.id == newItem.id && oldItem.name == newItem.name && oldItem.items == newItem.items
            }
            else -> true
        }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return when {
            oldItem is Int && newItem is Int -> oldItem == newItem
            // An Int never pairs with a collection, so a row that switches between the two is
            // reported as a removal plus an insertion.
            oldItem is Int || newItem is Int -> false
            // Two collections of the same class always pair, whatever their ids. For example, old
            // id 4 against new id 9 at a matched position becomes a content change, not a move.
            oldItem is ModCollectionEntity && newItem is ModCollectionEntity -> true
            oldItem is ModCollectionModel && newItem is ModCollectionModel -> true
            oldItem is ModCollectionEntity || newItem is ModCollectionEntity -> false
            oldItem is ModCollectionModel || newItem is ModCollectionModel -> false
            else -> true
        }
    }
}
