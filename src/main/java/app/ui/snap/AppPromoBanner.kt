/*
 * Custom RelativeLayout that inflates a promo banner layout into itself on construction. It fills
 * the banner's title, description, submit label and image from AppConfig.inAppModel(). Binding
 * reruns on onFinishInflate and onAttachedToWindow, so the views reflect the model current at
 * attach time.
 */
package app.ui.snap

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageBindings
import app.image.ImageLoader
import com.cytetra.mastercraft.R
import app.config.AppConfig
import app.ext.show
import app.ext.hide

class AppPromoBanner(context: Context?) : RelativeLayout(context) {
    init {
        if (context!=null) {
            inflateLayout(context)
        }
    }

    fun inflateLayout(context: Context) {
        try {
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.view_app_promote_banner_medium_view,
                this
            )
        } catch (e: Exception) {
            // Inflation errors are only logged, leaving the banner without its child views.
            e.printStackTrace()
        }
    }

    fun bindModel() {
        // With no model the views keep their previous content and visibility.
        val item = AppConfig.inAppModel() ?: return

        // Each text field sets its visibility both ways, so rerunning bindModel after the model
        // changes hides fields that became empty.
        if (item.title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.text_view_title).hide()
        } else {
            findViewById<TextView>(R.id.text_view_title).show()
            findViewById<TextView>(R.id.text_view_title).setText(item.title)
        }

        if (item.description.isNullOrEmpty()) {
            findViewById<TextView>(R.id.text_view_description).hide()
        }
        else {
            findViewById<TextView>(R.id.text_view_description).setText(item.description)
            findViewById<TextView>(R.id.text_view_description).show()
        }

        findViewById<TextView>(R.id.text_view_submit).setText(item.submitBtn)


        val glideRequests = ImageLoader.with(context)
        // Only a non-empty image triggers a load; otherwise the image view keeps its prior
        // drawable.
        if (! item.image.isNullOrEmpty()) {
            ImageBindings.helper.loadPlain(
                glideRequests,
                item.image!!,
                findViewById(R.id.image_view)
            )
        }


    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindModel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindModel()
    }


}
