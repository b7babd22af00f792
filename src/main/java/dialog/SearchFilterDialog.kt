/*
 * Lists the current session's categories as rows when the view is built, and marks as selected the
 * row whose id equals selectedFilter. A tap stores that category's id in selectedFilter and
 * reports it to the ResultCallback from newInstance or setListener. The tap does not change the
 * selected state of any row already drawn.
 */
package dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseBottomSheetFragment
import app.install.ResultCallback
import app.session.UserSession
import com.cytetra.mastercraft.R

/** Narrows a search to one of the session's categories; [selectedFilter] is the chosen category's id. */
class SearchFilterDialog : BaseBottomSheetFragment() {

    /**
     * Must be set before the view is built to mark a row. At 0, a row is marked only if a category
     * has id 0.
     */
    var selectedFilter = 0

    /**
     * While this is null, a tap only updates selectedFilter.
     */
    private var listener: ResultCallback? = null

    fun setListener(listener: ResultCallback?) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.dialog_type_selector

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        val list = rootView.findViewById<LinearLayout>(R.id.layout_types)
        UserSession.current().categories.forEach { category ->
            val row = layoutInflater.inflate(R.layout.view_holder_type_item, list, false) as TextView
            row.text = category.name
            row.isSelected = category.id == selectedFilter
            row.setOnClickListener {
                selectedFilter = category.id
                listener?.onResult(category.id)
            }
            list.addView(row)
        }
    }

    companion object {
        fun newInstance(listener: ResultCallback) = SearchFilterDialog().apply { setListener(listener) }
    }
}
