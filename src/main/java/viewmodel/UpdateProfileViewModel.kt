/*
 * Sends profile changes through the repository on the view model's scope and reports progress in
 * uiState: LOADING before the call, then NONE with an alert on failure, or DONE once the returned
 * user is stored. A thrown exception is logged and then handled like an answer that has no data.
 */
package viewmodel

import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.MessageViewModel
import app.cache.DataCacheRepository
import app.session.UserSession
import constants.ListState
import kotlinx.coroutines.launch
import java.io.File

/** Sends changes of the signed-in user's profile to the server; the session and the cached user take the answer. */
class UpdateProfileViewModel : MessageViewModel() {

    /** Sends the filled fields only; a blank one keeps what the profile has. */
    fun update(username: String, realm: String, server: String) =
        updateProfile(username.ifBlank { null }, realm.ifBlank { null }, server.ifBlank { null }, null, null)

    fun updateProfile(mcUsername: String?, mcRealm: String?, mcServer: String?, displayName: String?, avatar: File?) {
        uiState.value = ListState.LOADING
        viewModelScope.launch {
            val response = try {
                repository.updateUserProfile(mcUsername, mcRealm, mcServer, displayName, avatar)
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
                null
            }
            // A null response (the call threw) and a response without data both take the failure
            // branch. The server's message is shown when present, otherwise the fixed text.
            val user = response?.data
            if (user == null) {
                showAlert(response?.message ?: "Have something error, please try again later!")
                uiState.value = ListState.NONE
                return@launch
            }
            // The returned user may lack tokens, so any missing one is copied from the user
            // already signed in and survives the replacement below. With nobody signed in, the
            // returned tokens stand as they are.
            UserSession.current().user?.let {
                user.accessToken = user.accessToken ?: it.accessToken
                user.refreshToken = user.refreshToken ?: it.refreshToken
            }
            UserSession.current().user = user
            DataCacheRepository.getInstance().setUser(user)
            // DONE is set only after both the session and the cache hold the merged user.
            uiState.value = ListState.DONE
        }
    }
}
