/*
 * Bottom sheet listing actions for a single collection. create stores the click listener, and
 * showForCollection stores the collection before showing the sheet. When the view is built,
 * initView wires every option row to onClick, which forwards the clicked view id to the listener;
 * the close button dismisses the sheet locally. initView then fills in the collection name and
 * shows either the owner's options or only the report option, based on the session user's id.
 */
package app.talmetro

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.base.BaseBottomSheetFragment
import app.install.OnItemClickListener
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import app.ext.show
import app.ext.hide

class CollectionOptionsSheet : BaseBottomSheetFragment(), View.OnClickListener {

    /**
     * Must be set before the view is built. If it is null, initView still wires the clicks but
     * leaves the name and the option visibility as the layout defines them.
     */
    var collection: ModCollectionModel? = null

    companion object {
        /**
         * The listener is stored in itemClickListener, which onClick forwards option clicks to by view id.
         */
        fun create(listener: OnItemClickListener): CollectionOptionsSheet {
            val bottomSheet = CollectionOptionsSheet()
            bottomSheet.itemClickListener = listener

            return bottomSheet
        }
    }

    /**
     * The layout must contain every id that initView looks up; each lookup uses !!, so a missing
     * view throws.
     */
    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_collection_detail_options
    }

    /**
     * dismissAllowingStateLoss lets close work even after the host's state has been saved.
     */
    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * The item argument is always null, so the listener tells the options apart only by view id,
     * for example R.id.option_delete.
     */
    override fun onClick(view: View?) {
        itemClickListener?.onItemClick(null, view?.id)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Close is handled here and is never forwarded to itemClickListener.
        requireView().findViewById<ImageView>(R.id.button_close)!!.setOnClickListener { v -> onCloseClicked(v) }

        // All six option rows share this sheet as their click listener, so they reach onClick
        // whether or not they are visible later.
        requireView().findViewById<RelativeLayout>(R.id.option_add_item)!!.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.option_rename)!!.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.option_public_state)!!.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.option_share)!!.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.option_delete)!!.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.option_report)!!.setOnClickListener(this)


        // Without a collection, the method stops after wiring the clicks.
        val collection = collection ?: return

        requireView().findViewById<TextView>(R.id.text_collection_name)!!.text = collection.name

        // Someone else's collection shows only report, and share keeps its layout visibility. A
        // collection with no createdBy is treated as the user's own.
        if (collection.createdBy != null && collection.createdBy?.id != UserSession.current().user?.id) {
            requireView().findViewById<View>(R.id.option_add_item).hide()
            requireView().findViewById<View>(R.id.option_rename).hide()
            requireView().findViewById<View>(R.id.option_public_state).hide()
            requireView().findViewById<View>(R.id.option_delete).hide()
            requireView().findViewById<View>(R.id.option_report).show()
        } else {
            // Owner branch: the editing options appear, report is hidden, and the public-state row
            // and share are set below.
            requireView().findViewById<View>(R.id.option_report).hide()
            requireView().findViewById<View>(R.id.option_add_item).show()
            requireView().findViewById<View>(R.id.option_rename).show()
            requireView().findViewById<View>(R.id.option_public_state).show()
            requireView().findViewById<View>(R.id.option_delete).show()

            // A public collection gets the unlock icon and the secret label; private, or a null
            // hasPublic, gets the padlock icon and the public label.
            if (collection.hasPublic == true) {
                requireView().findViewById<ImageView>(R.id.icon_public_state)!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_unlock))
                requireView().findViewById<TextView>(R.id.text_public_state)!!.text = getString(R.string.menu_collection_detail_secret)
            } else {
                requireView().findViewById<ImageView>(R.id.icon_public_state)!!.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_padlock))
                requireView().findViewById<TextView>(R.id.text_public_state)!!.text = getString(R.string.menu_collection_detail_public)
            }

            // Share appears only when the collection is public and has at least one item; an empty
            // or null items list hides it.
            if (!collection.items.isNullOrEmpty() && collection.hasPublic == true) {
                requireView().findViewById<View>(R.id.option_share).show()
            } else {
                requireView().findViewById<View>(R.id.option_share).hide()
            }
        }
    }

    /**
     * Stores the collection first so that initView, which runs once the view is created, can read
     * it.
     */
    fun showForCollection(manager: FragmentManager, collection: ModCollectionModel) {
        this.collection = collection

        // Shown without a fragment tag.
        super.show(manager, null)
    }
}
