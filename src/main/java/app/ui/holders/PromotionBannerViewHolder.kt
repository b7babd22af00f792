/*
 * Renders an optional promotional banner from the in-app model in AppConfig and opens its url when
 * the button is tapped. bind hides the whole card when there is no model or the promoted package
 * is already installed. Otherwise it shows the card and fills the title, description, button text
 * and image, hiding empty text fields. The click handler reads the model again at tap time instead
 * of keeping the one used by bind, so a tap after a config change uses the newer value.
 */
package app.ui.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytetra.mastercraft.R
import com.google.android.material.card.MaterialCardView

import app.ext.hide
import app.ext.isPackageInstalled
import app.ext.openUrl
import app.ext.show
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.config.AppConfig
import app.analytics.AnalyticsTracker

class PromotionBannerViewHolder(
    parent: View,
    val glideRequests: RequestManager
) : RecyclerView.ViewHolder(parent) {

    init {
        parent.findViewById<TextView>(R.id.text_view_submit_promoted_banner).setOnClickListener {
            // A missing model makes the tap do nothing, and no event is logged.
            val promotionBannerModel = AppConfig.inAppModel() ?: return@setOnClickListener
            AnalyticsTracker.logEvent("promoted_banner_open")
            itemView.context?.openUrl(promotionBannerModel.url)
        }
    }

    fun bind() {
        val promotionBannerModel = AppConfig.inAppModel()
        if (null == promotionBannerModel) {
            itemView.findViewById<MaterialCardView>(R.id.layout_promoted_banner).hide()
            return
        }
        // A null or empty package name skips the install check, so the banner is shown.
        val packageName = promotionBannerModel.packageName
        // The banner is not shown when the promoted app is already installed
        if (!packageName.isNullOrEmpty()
            && itemView.context?.isPackageInstalled(packageName) == true)  {
            itemView.findViewById<MaterialCardView>(R.id.layout_promoted_banner).hide()
            return
        }
        // show is called explicitly because an earlier bind of this recycled holder may have
        // hidden the card.
        itemView.findViewById<MaterialCardView>(R.id.layout_promoted_banner).show()
        if (promotionBannerModel.title.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.text_view_title_promoted_banner).hide()
        } else {
            itemView.findViewById<TextView>(R.id.text_view_title_promoted_banner).show()
            itemView.findViewById<TextView>(R.id.text_view_title_promoted_banner).text = promotionBannerModel.title
        }
        if (promotionBannerModel.description.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.text_view_description_promoted_banner).hide()
        } else {
            itemView.findViewById<TextView>(R.id.text_view_description_promoted_banner).text = promotionBannerModel.description
            itemView.findViewById<TextView>(R.id.text_view_description_promoted_banner).show()
        }
        // Button text is set without an empty check, unlike the title and description.
        itemView.findViewById<TextView>(R.id.text_view_submit_promoted_banner).text = promotionBannerModel.submitBtn
        // When image is null or empty, no load is started and the ImageView is left as it was.
        if (!promotionBannerModel.image.isNullOrEmpty()) {
            ImageBindings.helper.loadPlain(
                glideRequests,
                promotionBannerModel.image,
                itemView.findViewById(R.id.image_view_promoted_banner)
            )
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            glideRequests: RequestManager
        ): PromotionBannerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_promotion_banner, parent, false)
            return PromotionBannerViewHolder(view, glideRequests)
        }
    }
}
