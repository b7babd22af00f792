package dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseBottomSheetFragment
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ReportItemModel

/**
 * Picks the kind of a report on what a user wrote, a row each; the picked one goes to the listener
 * as the data.
 */
class ReportTypeDialog : BaseBottomSheetFragment() {

    /**
     * Only newInstance sets this; otherwise the list is empty and the dialog shows no rows.
     */
    private var reportItems: List<ReportItemModel> = emptyList()

    override fun getLayoutId() = R.layout.dialog_type_selector

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        val list = rootView.findViewById<LinearLayout>(R.id.layout_types)
        reportItems.forEach { item ->
            val row = layoutInflater.inflate(R.layout.view_holder_type_item, list, false) as TextView
            row.text = item.name
            // The whole ReportItemModel is handed over, not just its name.
            row.setOnClickListener { itemClickListener?.onItemClick(item = item) }
            list.addView(row)
        }
    }

    companion object {
        fun newInstance(target: OnItemClickListener, reportItems: List<ReportItemModel>) =
            ReportTypeDialog().apply { itemClickListener = target; this.reportItems = reportItems }
    }
}
