package app.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The app's settings that the server side decides, read from Firebase Remote Config under the
 * keys named here. An unset key reads as "".
 */
object AppConfig {

    private fun value(key: String) = FirebaseRemoteConfig.getInstance().getString(key)

    /** The backend's address, ending in "/". */
    fun getBaseUrl(): String = value("base_url")
    fun baseUrl() = getBaseUrl()

    /** Where the mods' pictures are served from; a picture's name is appended after "/". */
    fun emptyPictureUrl() = value("empty_picture_url")
}
