package app.config

import com.cytetra.mastercraft.repository.model.AppReviewAlertInfo
import com.cytetra.mastercraft.repository.model.InAppModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson

/**
 * The app's settings that the server side decides, read from Firebase Remote Config under the
 * keys named here. An unset key reads as "".
 */
object AppConfig {

    private fun value(key: String) = FirebaseRemoteConfig.getInstance().getString(key)

    /** The backend's address, ending in "/". */
    fun getBaseUrl(): String = value("base_url")

    /** Where the mods' pictures are served from; a picture's name is appended after "/". */
    fun pictureBaseUrl() = value("empty_picture_url")

    /** The promotion shown in the app (InAppModel as JSON); none when unset. */
    fun inAppModel(): InAppModel? = value("in_app").takeIf { it.isNotBlank() }?.let { Gson().fromJson(it, InAppModel::class.java) }

    /** When and how the mod screen asks for a rating (AppReviewAlertInfo as JSON); never when unset. */
    fun appReviewAlertInfo(): AppReviewAlertInfo? =
        value("app_review_alert_info").takeIf { it.isNotBlank() }?.let { Gson().fromJson(it, AppReviewAlertInfo::class.java) }

    /** The picture a shared link shows for an item without one. */
    fun getDefaultImageUrl() = value("default_image_url")

    /** The web address a shared item's link points at, before its query. */
    fun getShareBaseUrl() = value("share_base_url")

    /** The dynamic-link domain that shared links are made under. */
    fun getShareLinkDomain() = value("share_link_domain")

    /** The least time between two showings of the promotion, in ms. */
    fun inAppInterval() = value("in_app_interval").toLongOrNull() ?: 0L

    /** One interstitial is shown for every this many openings. */
    fun interstitialFrequency() = value("interstitial_frequency").toLongOrNull() ?: 1L

    /** An interstitial is preloaded once no more than this many openings are left before the next. */
    fun interstitialPreloadLimit() = value("interstitial_preload_limit").toIntOrNull() ?: 0

    fun getQAndAUrl(): String? = value("q_and_a_url").ifBlank { null }

    fun getShareUrl(): String? = value("share_url").ifBlank { null }

    fun getTermsUrl() = value("terms_url").ifBlank { "https://terms.example/terms_of_use.html" }

    /** The rate prompt shows from this many app opens on, every [getRateDialogInterval]th open. */
    fun getMinOpenCountForRate() = value("min_open_count_for_rate").toIntOrNull() ?: 5

    fun getRateDialogInterval() = value("rate_dialog_interval").toIntOrNull() ?: 3
}
