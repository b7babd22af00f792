/*
 * Renders one menu row keyed by an Int id: bind stores the id, sets a title for ids 2 to 4 and
 * toggles the divider, and a click on the root layout passes the stored id to the listener. create
 * inflates the menu layout against the parent without attaching it.
 */
package libs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.install.OnItemClickListener
import app.ext.hide
import app.ext.show
import com.cytetra.mastercraft.R

class LibsMenuViewHolder(
    parent: View,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    /**
     * Holds -1 until bind runs, so a click on an unbound row reports -1.
     */
    var menuId: Int = -1

    init {
        itemView.findViewById<RelativeLayout>(R.id.cl_root).setOnClickListener {
            onMenuClick(it)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onMenuClick(v: View) {
        // The id travels in the listener's second argument, with null in the first and third.
        onItemClickListener.onItemEvent(null, menuId, null)
    }

    fun bind(menuId: Int) {
        this.menuId = menuId

        val title = when (this.menuId) {
            2
            -> itemView.context.getString(R.string.libs_menu_add_collection)
            3
            -> itemView.context.getString(R.string.libs_menu_your_items)
            4
            -> itemView.context.getString(R.string.libs_menu_browsing_collection)
            else -> ""
        }

        itemView.findViewById<TextView>(R.id.tv_title).text = title

        // The last menu entry has no divider below it
        if (this.menuId == 4) {
            itemView.findViewById<View>(R.id.divider).hide()
        } else {
            // Shown explicitly because holders are reused, and one previously bound to 4 would
            // otherwise keep the divider hidden.
            itemView.findViewById<View>(R.id.divider).show()
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClickListener: OnItemClickListener
        ): LibsMenuViewHolder {
            return LibsMenuViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.view_holder_libs_menu, parent, false),
                onItemClickListener
            )
        }
    }
}
