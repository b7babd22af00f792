/*
 * BaseFragment extensions that show a dialog for naming a new collection. They work through the
 * fragment's shared dialogView and alertDialog fields. The buttons are created with no listeners
 * and rewired once the dialog is shown, so a tap on Create runs validation instead of closing the
 * dialog. Submit rejects a blank name, reads the public checkbox, calls the callback, and only
 * then dismisses.
 */
package collection.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import app.base.BaseFragment
import app.ext.makeAlertDialog
import app.ext.showToast
import com.cytetra.mastercraft.R
import app.ext.showKeyboard

fun BaseFragment.showCreateCollectionDialog(onSubmitCollectionNamePress : (String, Boolean) -> Unit){
        // The fragment holds a single alertDialog and dialogView, so any open dialog is dismissed
        // before they are replaced.
        dismissDialogs()

        // Inflated with no parent; the view is attached by setView below.
        dialogView = LayoutInflater.from(context)
            .inflate(R.layout.view_mod_collection_creator_name_input, null)

        // The button listeners stay null here and are replaced on show. setCancelable(false) means
        // back presses and outside taps do not close the dialog.
        alertDialog = requireContext().makeAlertDialog()
            .setView(dialogView)
            .setTitle(R.string.title_create_mod_collection)
            .setCancelable(false)
            .setNegativeButton(R.string.label_btn_cancel, null)
            .setPositiveButton(R.string.label_btn_create, null)
            .create()

        // getButton only returns buttons once the dialog is shown, which is why the listeners are
        // attached in the show listener.
        alertDialog!!.setOnShowListener { dialogInterface -> onCreateDialogShown(onSubmitCollectionNamePress, dialogInterface) }

        alertDialog!!.show()

}

/**
 * Runs once per show; it takes the dialog as an AlertDialog and wires both buttons and the name
 * field.
 */
private fun BaseFragment.onCreateDialogShown(onSubmitCollectionNamePress : (String, Boolean) -> Unit, dialogInterface: DialogInterface) {

    val dialog = dialogInterface as AlertDialog

    // Replacing the button's own click listener drops AlertDialog's automatic dismiss, so Cancel
    // closes the dialog explicitly.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener { v -> onCancelClicked(v) }

    dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { v -> onSubmitClicked(onSubmitCollectionNamePress, v) }


    // Focuses the name field and opens the keyboard; if the field is missing, nothing happens.
    dialogView?.findViewById<EditText>(R.id.edit_text_collection_name)?.let {
        it.requestFocus()
        it.showKeyboard()
    }
}

private fun BaseFragment.onCancelClicked(view: View) {
    dismissDialogs()
}

private fun BaseFragment.onSubmitClicked(onSubmitCollectionNamePress: (String, Boolean) -> Unit, view : View){
    // The text is read through the same view id that onCreateDialogShown focused.
    val name = dialogView?.findViewById<AppCompatEditText>(R.id.edit_text_collection_name)?.text?.toString()

    // A null or whitespace-only name such as "   " shows a toast and leaves the dialog open for
    // another try.
    if (name == null || name.isBlank()) {
        context?.showToast(R.string.error_input_mod_collection_name)
        return
    }

    // A missing checkbox counts as not public.
    val isPublic = dialogView?.findViewById<CheckBox>(R.id.checkbox_public)?.isChecked ?: false

    // The callback runs before dismissDialogs, which may clear dialogView, so no view lookups should
    // move below this call.
    onSubmitCollectionNamePress(name, isPublic)

    // Reached only after a valid submit, so the dialog closes only when a name was accepted.
    dismissDialogs()

}
