/*
 * Shows a collection's description, an empty-state label when it is null or blank, and an edit
 * button that only the collection's owner sees. The edit button reports event 4 with its view id.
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
import app.ext.show
import app.ext.invisible

class DescriptionViewHolder(
    parent: View,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClickListener: OnItemClickListener
        ): DescriptionViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.view_holder_collection_detail_description,
                parent,
                false
            )
            return DescriptionViewHolder(view, onItemClickListener)
        }
    }

    init {
        itemView.findViewById<LinearLayout>(R.id.btn_edit_collection_description).setOnClickListener {
            onItemClickListener.onItemEvent(4, it.id)
        }
    }

    fun bindDescription(description: String?, user: UserModel?) {
        // A null description clears the text view. The placeholder visibility below covers both
        // the null and the blank cases.
        itemView.findViewById<TextView>(R.id.tv_description).text = description
        val tvEmpty = itemView.findViewById<TextView>(R.id.text_view_collection_empty_description)
        if (description.isNullOrBlank()) {
            tvEmpty.show()
        } else {
            tvEmpty.invisible()
        }
        // The session is read on every bind, so a change of signed-in user takes effect at the
        // next bind.
        val session = UserSession.current()
        val editButton = itemView.findViewById<LinearLayout>(R.id.btn_edit_collection_description)
        // Only the owner of the collection may edit its description
        if (user?.id != session.user?.id) {
            editButton.invisible()
        } else {
            editButton.show()
        }
    }
}
