/*
 * Builds a row of category chips once, when the holder is created, from the categories in the
 * current UserSession. There is no bind step, so the chips keep the categories the session held at
 * creation. Each chip is inflated into the row and given the category's name, icon and colour. A
 * tap on it reports its index and category.
 */
package app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.install.OnItemClickListener
import app.session.UserSession
import com.cytetra.mastercraft.R

/** The row of the mod categories registered at start; a tap reports the category (event 2). */
class TopCategoryHolder(parent: View, onItemClickListener: OnItemClickListener) : RecyclerView.ViewHolder(parent) {

    init {
        val row = itemView.findViewById<LinearLayout>(R.id.category_list)
        // index is the category's place in the session list, and it is passed as the position of
        // the event.
        UserSession.current().categories.forEachIndexed { index, category ->
            val chip = LayoutInflater.from(itemView.context).inflate(R.layout.view_holder_home_category, row, false) as TextView
            chip.text = category.name
            // The slots are start, top, end and bottom, so the icon resource sits above the name,
            // and 0 leaves the other slots empty.
            chip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, category.icon, 0, 0)
            chip.setTextColor(ContextCompat.getColor(itemView.context, category.color))
            chip.setOnClickListener { onItemClickListener.onItemEvent(2, index, category) }
            row.addView(chip)
        }
    }

    companion object {
        fun create(parent: ViewGroup, onItemClickListener: OnItemClickListener) = TopCategoryHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_home_top_category, parent, false),
            onItemClickListener
        )
    }
}
