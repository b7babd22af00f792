/*
 * Compares two snapshots of one collection for a detail list whose rows are the view-type codes in
 * items. Old and new lists are the same items list, so both sizes match and every row keeps its
 * position. Only the content check decides which rows DiffUtil rebinds.
 */
package app.talmetro

import androidx.recyclerview.widget.DiffUtil

import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.cover

class ModCollectionDetailDiffCallback(
    private val items: List<Int>,
    private val oldCollection: ModCollectionModel?,
    private val newCollection: ModCollectionModel?
) : DiffUtil.Callback() {
    override fun getOldListSize() = items.size

    override fun getNewListSize() = items.size

    /**
     * Returning true for every pair means DiffUtil never reports moves, insertions or removals,
     * only changed rows.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return true
    }

    // Each entry of items is a view type; only the fields that type shows are compared.
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // The type is read at newItemPosition, but both lists are the same items, so the old index
        // would give the same type. Example: if only likeNum goes from 4 to 5, only the STATS row
        // is reported changed. When both collections are null, every branch compares null with
        // null and returns true.
        return when (items[newItemPosition]) {
            CollectionDetailAdapter.COVER -> oldCollection?.cover() == newCollection?.cover()
            CollectionDetailAdapter.TITLE -> oldCollection?.name == newCollection?.name
            CollectionDetailAdapter.STATS -> {
                // STATS also changes when the number of items changes, even if no counter changed.
                oldCollection?.hasPublic == newCollection?.hasPublic
                        && oldCollection?.liked == newCollection?.liked
                        && oldCollection?.likeNum == newCollection?.likeNum
                        && oldCollection?.shareNum == newCollection?.shareNum
                        && oldCollection?.getNum == newCollection?.getNum
                        && oldCollection?.items?.size == newCollection?.items?.size
            }
            CollectionDetailAdapter.DESCRIPTION -> oldCollection?.description == newCollection?.description
            // List equality compares the two item lists element by element with their equals, so
            // any change inside an item rebinds this row.
            CollectionDetailAdapter.ITEMS -> oldCollection?.items == newCollection?.items
            CollectionDetailAdapter.TAGS -> oldCollection?.tags == newCollection?.tags
            else -> true
        }
    }
}
