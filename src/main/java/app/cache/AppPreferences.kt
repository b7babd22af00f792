package app.cache

import android.content.Context
import app.session.UserSession
import com.cytetra.mastercraft.MCApplication

/**
 * What the rate prompt remembers: whether it was shown and the stars the user gave, in the app's
 * preferences; the app's open count is the one DataCacheRepository keeps, as the session holds it.
 */
class AppPreferences private constructor(context: Context) {

    private val preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun isRateDialogShown() = preferences.getBoolean("rate_dialog_shown", false)

    fun setRateDialogShown(shown: Boolean) = preferences.edit().putBoolean("rate_dialog_shown", shown).apply()

    fun getUserRating() = preferences.getInt("user_rating", 0)

    fun setUserRating(rating: Int) = preferences.edit().putInt("user_rating", rating).apply()

    fun getOpenCount() = UserSession.current().openCount

    companion object {
        fun getInstance() = MCApplication.getApplication()?.let { AppPreferences(it) }
    }
}
