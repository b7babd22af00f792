/*
 * A fragment that lets the user pick a report category from a dialog and store a report in the
 * Firestore "ugc_report" collection. Four views are wired in loadData, and onClick routes taps by
 * view id. The category button opens a ReportTypeDialog built from a cached list. Picking an item
 * reaches onItemClick, which stores it in selectedReportItem and shows its name and text. Submit
 * checks that a category was picked, writes a document with ids from the fragment arguments, then
 * swaps the form for a success message. reportDialog is shared by the opening, item-click and
 * teardown code so that each can dismiss it.
 */
package com.cytetra.mastercraft.screen.ugcReport

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseFragment
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ReportItemModel
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import dialog.ReportTypeDialog
import androidx.navigation.fragment.findNavController
import app.install.OnItemClickListener
import java.util.Date
import app.ext.show
import app.ext.hide

class UGCReportFragment : BaseFragment(), View.OnClickListener, OnItemClickListener {
    /**
     * Tracks the dialog this fragment last opened so it can be dismissed when reopening, after an
     * item click or when the view is destroyed; null while none is tracked.
     */
    private var reportDialog: ReportTypeDialog? = null
    /**
     * Stays null until onItemClick receives a ReportItemModel, and submitReport refuses to send
     * while it is null.
     */
    private var selectedReportItem: ReportItemModel? = null

    /**
     * Filled once by buildReportItems and kept for the fragment's lifetime.
     */
    private val reportItems: ArrayList<ReportItemModel> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_ugc_report
    }

    override fun setupViews() {
        // do nothing.
    }

    override fun loadData() {
        requireView().findViewById<TextView>(R.id.text_view_title).text = "Submit a Report"

        // All four views share this fragment as listener, so onClick must tell them apart by view
        // id.
        requireView().findViewById<ImageView>(R.id.image_view_back).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.btn_report_type).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.btn_submit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.text_view_ok).setOnClickListener(this)
    }

    fun buildReportItems(): List<ReportItemModel> {
        // The emptiness check makes repeat calls return the existing items rather than append
        // duplicates: opening the dialog twice still gives 12 entries with ids 1 to 12.
        if (reportItems.isEmpty()) {
            reportItems.add(
                ReportItemModel(
                    id = 1,
                    name = "Harassment",
                    message = "Harassing, bullying, intimidating, or abusing an individual or group of people with the result of discouraging them from participating."
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 2,
                    name = "Threatening violence",
                    message = "Encouraging, glorifying, or inciting violence or physical harm against individuals or groups of people, places, or animals."
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 3,
                    name = "Hate",
                    message = "Promoting hate or inciting violence based on identity or vulnerability."
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 4,
                    name = "Sexualization of minors",
                    message = "Soliciting, sharing, or encouraging the sharing of sexual or suggestive content involving minors or people who appear to be minors."
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 5,
                    name = "Sharing personal information",
                    message = "Sharing or threatening to share private, personal, or confidential information about someone."
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 6,
                    name = "Non-consensual intimate media",
                    message = "Sharing, threatening to share, or soliciting intimate or sexually-explicit content of someone without their consent (including fake or \"lookalike\" pornography)."
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 7,
                    name = "Prohibited transaction",
                    message = "Soliciting or facilitating transactions or gifts of illegal or prohibited goods and services."
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 8,
                    name = "Impersonation",
                    message = "Impersonating an individual or entity in a misleading or deceptive way. This includes deepfakes, manipulated content, or false attributions."
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 9,
                    name = "Copyright violation",
                    message = "Content posted that infringes a copyright you own or control. (Note: Only the copyright owner or an authorized representative can submit a report.)"
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 10,
                    name = "Trademark violation",
                    message = "Content posted that infringes a trademark you own or control. (Note: Only the trademark owner or an authorized representative can submit a report.)"
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 11,
                    name = "Self-harm or suicide",
                    message = "Behavior or comments that make you think someone may be considering suicide or seriously hurting themselves."
                )
            )
            reportItems.add(
                ReportItemModel(
                    id = 12,
                    name = "Spam",
                    message = "Repeated, unwanted, or unsolicited manual or automated actions that negatively affect redditors, communities, and the Reddit platform."
                )
            )
        }
        // Returns the backing ArrayList itself, typed as a read-only List.
        return reportItems
    }

    fun showReportTypeDialog() {
        // Closes any earlier dialog first so reportDialog only ever refers to the newest instance.
        reportDialog?.dismissAllowingStateLoss()
        reportDialog = null

        reportDialog = ReportTypeDialog.newInstance(target = this, reportItems = buildReportItems())
        // Shown through childFragmentManager with no tag, which makes the dialog a child of this
        // fragment.
        reportDialog?.show(childFragmentManager, null)
    }

    fun submitReport() {
        // Without a chosen category the report is not sent and an alert explains why.
        if (selectedReportItem == null) {
            val errorMsg = getString(R.string.error_not_select_report_type)
            showAlertMessage(message = errorMsg)
            return
        }

        // Any missing argument key gives null here, and that null is stored as the field's value
        // rather than stopping the submit.
        val uid = arguments?.getString("uid")
        val itemId = arguments?.getString("item_id")
        val reportFrom = arguments?.getString("report_from")

        // add() stores the map as a new document with a generated id, with "type" holding the
        // category name, not its id, and "created" the device time. The write runs asynchronously,
        // so the form swap below runs straight after queueing it, not after it finishes.
        Firebase.firestore.collection("ugc_report")
            .add(
                mapOf(
                    "uid" to uid,
                    "item_id" to itemId,
                    "report_from" to reportFrom,
                    "type" to (selectedReportItem?.name ?: ""),
                    "created" to Date(),
                )
            )
            .addOnCompleteListener {
            }

        // Swap the input form for the success message
        requireView().findViewById<View>(R.id.layout_input).hide()
        // The success message and OK button replace the hidden input layout; OK then navigates up
        // through onClick.
        requireView().findViewById<View>(R.id.layout_success_message).show()
        requireView().findViewById<View>(R.id.text_view_ok).show()
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        // The dialog is closed on every item click, even when the item is not a report item.
        reportDialog?.dismissAllowingStateLoss()

        // Only a ReportItemModel changes the selection and the labels; any other item leaves the
        // earlier choice in place.
        if (item is ReportItemModel) {
            this.selectedReportItem = item

            requireView().findViewById<TextView>(R.id.text_view_report_type).text = item.name
            requireView().findViewById<TextView>(R.id.text_view_report_type_des).text = item.message
        }
    }

    override fun onClick(view: View?) {
        // A null view or an unlisted id matches no branch and does nothing.
        when(view?.id) {
            R.id.image_view_back -> {
                findNavController().navigateUp()
            }
            // OK leaves the screen the same way as the back arrow.
            R.id.text_view_ok -> {
                findNavController().navigateUp()
            }
            R.id.btn_report_type -> {
                showReportTypeDialog()
            }
            R.id.btn_submit -> {
                submitReport()
            }
        }
    }

    override fun onDestroyView() {
        // The dialog's itemClickListener is cleared before dismissing so it no longer points at this
        // fragment once its view is destroyed.
        reportDialog?.itemClickListener = null
        reportDialog?.dismissAllowingStateLoss()
        // Cleared so a later showReportTypeDialog does not act on a dialog from a destroyed view.
        reportDialog = null

        super.onDestroyView()
    }
}
