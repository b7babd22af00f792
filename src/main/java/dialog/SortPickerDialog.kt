package dialog

import android.os.Bundle
import android.view.View
import app.base.BaseBottomSheetFragment
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R

/** Picks the order of a mod list; the choice goes to the listener as the data "newest", "top-down" or "top-like". */
class SortPickerDialog : BaseBottomSheetFragment() {

    override fun getLayoutId() = R.layout.dialog_sort_picker

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Each view id maps to the order string the listener receives; findViewById must find
        // every one of these ids in the layout.
        mapOf(R.id.text_view_newest to "newest", R.id.text_view_top_download to "top-down", R.id.text_view_top_like to "top-like")
            .forEach { (id, order) -> rootView.findViewById<View>(id).setOnClickListener { itemClickListener?.onItemClick(item = order) } }
    }

    companion object {
        fun newInstance(listener: OnItemClickListener) = SortPickerDialog().apply { itemClickListener = listener }
    }
}
