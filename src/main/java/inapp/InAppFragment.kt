/*
 * Shows an in-app promotion from a serialized InAppModel in the fragment's arguments.
 * onViewCreated fills the picture, title, description and button from the model. With no argument
 * it dismisses the dialog right away. The button opens the model's url. onDismiss then runs the
 * callback a caller set with setDismissCallback.
 */
package inapp

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ext.openUrl
import app.image.ImageBindings
import app.image.ImageLoader
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.InAppModel

/** The in-app promotion ("pro_in_data": InAppModel): picture, title, text and a button that opens its link. */
class InAppFragment : DialogFragment() {

    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_in_app, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument gives null, and the elvis dismisses. Allowing state loss lets the
        // dismissal go ahead even after state was saved.
        val model = arguments?.getSerializable("pro_in_data") as InAppModel? ?: return dismissAllowingStateLoss()
        ImageBindings.helper.loadPlain(ImageLoader.with(this), model.image, view.findViewById<ImageView>(R.id.image_view))
        view.findViewById<TextView>(R.id.text_view_title).text = model.title
        view.findViewById<TextView>(R.id.text_view_description).text = model.description
        view.findViewById<TextView>(R.id.text_view_submit).apply {
            // A null or blank submitBtn keeps the button text from the layout.
            if (!model.submitBtn.isNullOrBlank()) text = model.submitBtn
            setOnClickListener { requireContext().openUrl(model.url) }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super on each dismissal, once a callback is set.
        dismissCallback?.invoke()
    }
}
