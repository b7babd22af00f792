package viewmodel

import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.MessageViewModel
import app.cache.DataCacheRepository
import app.session.UserSession
import com.cytetra.mastercraft.repository.model.UserModel
import constants.ListState
import kotlinx.coroutines.launch

/**
 * Signs in at the server with the id token of the Google account the user picked; the session and
 * the cached user then hold the server's user with its tokens.
 */
class LoginViewModel : MessageViewModel() {

    private var idToken: String? = null
    private var account: UserModel? = null

    fun setIdToken(token: String?) { idToken = token }

    /** The picked account's name and picture, for a server user that has none. */
    fun setUser(user: UserModel) { account = user }

    fun login() {
        val token = idToken
        // Without a token no request is sent, and uiState is left unchanged.
        if (token.isNullOrBlank()) {
            showAlert("Could not sign in with this account, please try again later!")
            return
        }
        uiState.value = ListState.LOADING
        viewModelScope.launch {
            val response = try {
                repository.signIn(token)
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
                null
            }
            // A reply without an access token counts as a failed sign-in.
            val user = response?.data?.takeUnless { it.accessToken.isNullOrBlank() }
            if (user == null) {
                // The server's own message is shown when it sent one.
                showAlert(response?.message ?: "Have something error, please try again later!")
                uiState.value = ListState.NONE
                return@launch
            }
            // The picked account fills only a blank name or avatar. Its provider always replaces
            // the server's.
            account?.let {
                if (user.displayName.isBlank()) user.displayName = it.displayName
                if (user.avatar.isNullOrBlank()) user.avatar = it.avatar
                user.provider = it.provider
            }
            // The session and the cache get the same user object, session first.
            UserSession.current().user = user
            DataCacheRepository.getInstance().setUser(user)
            uiState.value = ListState.DONE
        }
    }
}
