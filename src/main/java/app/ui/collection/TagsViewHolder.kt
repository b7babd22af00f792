/*
 * Shows a collection's tags as chips parsed from one comma-separated string. An empty text appears
 * when there are no tags, and an edit button visible only to the owner reports event 7. bindTags
 * clears the chip group on every bind and rebuilds it, calling addChip for each non-blank entry.
 */
package app.ui.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.install.OnItemClickListener
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.UserModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.ext.show
import app.ext.invisible

class TagsViewHolder(
    parent: View,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClickListener: OnItemClickListener
        ): TagsViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.view_holder_collection_detail_tags,
                parent,
                false
            )
            return TagsViewHolder(view, onItemClickListener)
        }
    }

    init {
        itemView.findViewById<LinearLayout>(R.id.btn_edit).setOnClickListener {
            onItemClickListener.onItemEvent(7, it.id)
        }
    }

    fun bindTags(tags: String?, user: UserModel?) {
        // split always returns at least one element, so parsedTags is null only when tags is null.
        // For example, "" gives [""], which hides the empty text but adds no chips. "a, ,b" gives
        // chips "a" and "b", and "a, b" gives "a" and " b", because entries are not trimmed before
        // display.
        val parsedTags = tags?.split(",")

        val session = UserSession.current()
        val editButton = itemView.findViewById<LinearLayout>(R.id.btn_edit)
        // The same id comparison as the other sections decides ownership, and null matching null
        // shows the button.
        if (user?.id != session.user?.id) {
            editButton.invisible()
        } else {
            editButton.show()
        }

        val chipGroup = itemView.findViewById<ChipGroup>(R.id.chipGroup)
        // The group is cleared before the empty check, so chips from an earlier bind of a recycled
        // holder are removed even when the method returns early.
        chipGroup.removeAllViews()
        if (parsedTags.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.text_view_empty).show()
            return
        }
        itemView.findViewById<TextView>(R.id.text_view_empty).invisible()
        parsedTags.forEach { tag ->
            // Blank entries get no chip
            if (tag.trim().isNotBlank().not()) {
                return@forEach
            }
            addChip(tag)
        }
    }

    private fun addChip(tag: String) {
        val chipGroup = itemView.findViewById<ChipGroup>(R.id.chipGroup)
        val chip = Chip(chipGroup.context).apply {
            setPadding(0, 0, 0, 0)
            text = tag
            setChipBackgroundColorResource(R.color.app_background_second)
            setTextAppearanceResource(R.style.chipTextAppearance)
            // Disabled chips do not respond to touches, so the tags are display only.
            isEnabled = false
        }
        chipGroup.addView(chip)
    }
}
