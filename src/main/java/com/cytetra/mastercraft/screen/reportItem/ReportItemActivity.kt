/*
 * Lets the user report a mod item by picking a report type and writing a message. The item comes
 * in through the intent and is stored in ReportItemViewModel, which also holds the chosen type id,
 * runs the submission and publishes a ListState. The activity observes that state to lock the
 * inputs while loading and to show the success panel when done. Report types are picked in a
 * TypeSelectorDialog, which calls back through onItemClick. Only the back button is wired when no
 * item was found.
 */
package com.cytetra.mastercraft.screen.reportItem

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsTracker
import app.base.BaseActivity
import app.ext.observeActivityEvents
import app.ext.showToast
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.ReportItemModel
import constants.ListState
import dialog.TypeSelectorDialog
import viewmodel.ReportItemViewModel
import app.ext.show
import app.ext.hide
import app.ext.hideKeyboard

class ReportItemActivity : BaseActivity(), View.OnClickListener, OnItemClickListener {

    /**
     * Scoped to this activity by the viewModels delegate, so the item, the selected type and the
     * upload state survive configuration changes.
     */
    private val viewModel by viewModels<ReportItemViewModel>()

    /**
     * Holds the dialog currently shown, so it can be dismissed before a new one opens, when a type
     * is picked, and on destroy.
     */
    private var typeDialog: TypeSelectorDialog? = null

    /**
     * Each getter calls findViewById on every access; nothing is cached, so these are only valid
     * once the layout is set.
     */
    private val textViewReportItemType get() = findViewById<TextView>(R.id.text_view_report_item_type)
    private val layoutReportType get() = findViewById<View>(R.id.layoutReportType)
    private val editTextReportMessage get() = findViewById<EditText>(R.id.editTextReportMessage)
    private val progressBar get() = findViewById<ProgressBar>(R.id.progress_bar)
    private val textViewSubmit get() = findViewById<View>(R.id.text_view_submit)
    private val layoutInput get() = findViewById<View>(R.id.layout_input)
    private val layoutSuccessMessage get() = findViewById<View>(R.id.layout_success_message)
    private val textViewOk get() = findViewById<View>(R.id.text_view_ok)
    private val textViewItemName get() = findViewById<TextView>(R.id.textViewItemName)
    private val textViewSubtitle get() = findViewById<TextView>(R.id.textViewSubtitle)
    private val imageViewBack get() = findViewById<View>(R.id.image_view_back)
    private val btnSubmit get() = findViewById<View>(R.id.btn_submit)


    override fun onLayoutReady() {
        // A missing extra or one of another type gives null through the safe cast, and then only
        // the toast is shown.
        val item = (intent?.getSerializableExtra("mod_item") as? ModItemModel)
        if (item != null) {
            viewModel.setItem(item)
        } else {
            showToast("Sorry! We could not found your item. Please try again later.")
        }
    }

    override fun setupViews() {
        viewModel.messages.observeActivityEvents(this, this)
        // LOADING disables type and message input and swaps the submit label for the spinner;
        // every other state re-enables them. DONE also hides the input and shows the success panel
        // first.
        viewModel
            .uiState
            .observe(this, { state ->
                if (state == ListState.LOADING) {
                    textViewReportItemType.isEnabled = false
                    layoutReportType.isEnabled = false
                    editTextReportMessage.isEnabled = false

                    progressBar.show()
                    textViewSubmit.hide()
                } else {
                    if (state == ListState.DONE) {
                        showSuccessMessage()
                    }

                    textViewReportItemType.isEnabled = true
                    layoutReportType.isEnabled = true
                    editTextReportMessage.isEnabled = true

                    progressBar.hide()
                    textViewSubmit.show()
                }
            })
    }

    private fun showSuccessMessage() {
        AnalyticsTracker.track("report_add_new_success")
        layoutInput.hide()
        layoutSuccessMessage.show()
        textViewOk.show()
    }


    override fun initialize(savedInstanceState: Bundle?) {
        // Reads the item stored by onLayoutReady; when item() is null the title gets null and the
        // early return below leaves only back active.
        textViewItemName.text = viewModel.item()?.name
        textViewSubtitle.text = getString(R.string.sub_title_report)
        imageViewBack.setOnClickListener(this)

        // Without an item only the back button is active
        if (viewModel.item() == null) {
            return
        }

        textViewReportItemType.setOnClickListener(this)
        layoutReportType.setOnClickListener(this)
        textViewOk.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)

        // SRC_IN tints the spinner white_color so it shows against the submit button.
        progressBar.indeterminateDrawable?.setColorFilter(
            ContextCompat.getColor(this, R.color.white_color),
            PorterDuff.Mode.SRC_IN
        )
    }

    override fun getLayoutId() = R.layout.activity_report_item

    private fun openTypeSelector() {
        AnalyticsTracker.track("report_add_new_type_pr")

        // Any dialog still open is dismissed first, so repeated taps never stack two selectors.
        typeDialog?.dismissAllowingStateLoss()
        typeDialog = null

        typeDialog = TypeSelectorDialog.newInstance(this)
        typeDialog!!.show(supportFragmentManager, null)
    }

    private fun submitRequest() {
        AnalyticsTracker.track("report_add_new_submit")

        // Type is checked before the message, so with neither filled only the missing-type alert
        // shows; with a type and a message of "   " the blank check fails and the empty-message
        // alert shows. Either failure returns without calling submit.
        val typeId = viewModel.selectedType()
        if (typeId == null) {
            AnalyticsTracker.track("report_add_new_empty_type")
            showAlertMessage(getString(R.string.error_not_select_report_type))
            return
        }

        val description = editTextReportMessage.text
        if (description.isNullOrBlank()) {
            AnalyticsTracker.track("report_add_new_empty_desc")
            showAlertMessage(getString(R.string.error_empty_report_message))
            return
        }

        viewModel.submit(editTextReportMessage.text.toString())

        // Hides the soft keyboard from whichever view holds focus; nothing happens if none does.
        this.currentFocus?.let {
            it.hideKeyboard()
        }
    }

    override fun onItemClick(source: Any?, position: Int?, item: Any?, action: Int) {
        // Any click closes the dialog, but only a ReportItemModel updates the stored type id and
        // the label text and color.
        typeDialog?.dismissAllowingStateLoss()
        if (item is ReportItemModel) {
            viewModel.selectType(item.id)
            textViewReportItemType.text = item.name
            textViewReportItemType.setTextColor(
                ContextCompat.getColor(this, R.color.text_dark)
            )
        }
    }

    /**
     * Process-wide catalog of nine report types, filled on the first call and returned as the same
     * list afterwards, since the non-empty check skips refilling. Ids run 1 to 8, and "Other" has
     * id 0 and sits last.
     */
    object ReportTypeCatalog {
        private val reportTypes: MutableList<ReportItemModel> = mutableListOf()

        fun loadReportTypes(): List<ReportItemModel> {
            if (reportTypes.isEmpty()) {
                reportTypes.add(ReportItemModel(1, "Stolen"))
                reportTypes.add(ReportItemModel(2, "Spam"))
                reportTypes.add(ReportItemModel(3, "Fake"))
                reportTypes.add(ReportItemModel(4, "Unrelated Screenshots"))
                reportTypes.add(ReportItemModel(5, "Inappropriate (Sexual Content)"))
                reportTypes.add(ReportItemModel(6, "Duplicate"))
                reportTypes.add(ReportItemModel(7, "WrongSection"))
                reportTypes.add(ReportItemModel(8, "Illegal"))
                reportTypes.add(ReportItemModel(0, "Other"))
            }

            return reportTypes
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // OK on the success panel and the back arrow both leave through onBackPressed.
            R.id.text_view_ok, R.id.image_view_back -> {
                onBackPressed()
            }
            R.id.text_view_report_item_type, R.id.layoutReportType -> {
                openTypeSelector()
            }
            R.id.btn_submit -> {
                submitRequest()
            }
        }
    }

    override fun onDestroy() {
        // The dialog's itemClickListener is cleared before dismissal so it holds no reference to this
        // activity after destroy.
        typeDialog?.itemClickListener = null
        typeDialog?.dismissAllowingStateLoss()
        typeDialog = null

        super.onDestroy()
    }
}
