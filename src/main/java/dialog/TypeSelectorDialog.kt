package dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseBottomSheetFragment
import app.install.OnItemClickListener
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CategoryModel
import com.cytetra.mastercraft.repository.model.ReportItemModel
import com.cytetra.mastercraft.screen.reportItem.ReportItemActivity

/**
 * Picks a type from a list, the report types for the report screen and the request categories for
 * the others; the picked type goes to the listener as the data.
 */
class TypeSelectorDialog : BaseBottomSheetFragment() {

    override fun getLayoutId() = R.layout.dialog_type_selector

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // The listener picks the list: a ReportItemActivity gets the report types, and any other
        // listener gets the session's request categories.
        val types: List<Any> =
            if (itemClickListener is ReportItemActivity) ReportItemActivity.ReportTypeCatalog.loadReportTypes() else UserSession.current().categories
        val list = rootView.findViewById<LinearLayout>(R.id.layout_types)
        types.forEach { type ->
            val row = layoutInflater.inflate(R.layout.view_holder_type_item, list, false) as TextView
            // Each item must be a ReportItemModel or a CategoryModel; anything else fails this
            // cast.
            row.text = (type as? ReportItemModel)?.name ?: (type as CategoryModel).name
            // The tapped item itself is handed to the listener.
            row.setOnClickListener { itemClickListener?.onItemClick(item = type) }
            list.addView(row)
        }
    }

    companion object {
        fun newInstance(listener: OnItemClickListener) = TypeSelectorDialog().apply { itemClickListener = listener }
    }
}
