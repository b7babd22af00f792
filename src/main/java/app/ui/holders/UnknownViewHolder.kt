/*
 * Inflates a fixed row layout and holds it with no binding, state or click handling.
 */
package app.ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytetra.mastercraft.R

class UnknownViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {

    companion object {
        fun create(parent: ViewGroup): UnknownViewHolder {
            // parent provides the context and layout params, but the view is not attached to it.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_list_unknown_view, parent, false)
            return UnknownViewHolder(view)
        }
    }
}
