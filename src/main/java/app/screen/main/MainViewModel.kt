package app.screen.main

import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.MessageViewModel
import app.cache.DataCacheRepository
import app.cache.ItemFileRepository
import app.session.UserSession
import constants.ListState
import kotlinx.coroutines.launch

class MainViewModel : MessageViewModel() {

    var fcmToken: String? = null

    init {
        viewModelScope.launch {

            UserSession.current().setAppOpenCount(DataCacheRepository.getInstance()?.getAppOpenCount() ?: 0)
            UserSession.current().setItemOpenCount(DataCacheRepository.getInstance()?.getItemOpenCount() ?: 0)
            UserSession.current().setRatedAppVersion(DataCacheRepository.getInstance()?.getLastRatedAppVersion() ?: 0)

            // The list is cleared first so reloading does not duplicate blocked users.
            UserSession.current().getBlockedUsersList()?.clear()
            DataCacheRepository.getInstance()?.getBlockedUsers()?.let {
                UserSession.current().getBlockedUsersList()?.addAll(it)
            }

            ItemFileRepository.getInstance()?.getAllItems()?.let {

                // Clearing happens only when the repository returns items, so a null result keeps
                // the old list.
                UserSession.current().itemFiles.clear()
                UserSession.current().itemFiles.addAll(it)
            }
        }
    }

    fun initUserProfile() {

        // LOADING is set synchronously so observers see it before the coroutine sets DONE.
        uiState.value = ListState.LOADING

        viewModelScope.launch {

            UserSession.current().user = DataCacheRepository.getInstance()?.getUser()


            uiState.value = ListState.DONE
        }

    }

    fun updateUser(mcToken: String?) {

        mcToken?.let {

            if (it.isBlank())
                return

            viewModelScope.launch {

                val me = try {

                    repository.signIn(mcToken)

                } catch (e: Exception) {

                    e.printStackTrace()
                    AnalyticsTracker.logException(e)
                    null
                }

                // A failed request or a response without data leaves the stored user untouched.
                val data = me?.data ?: return@launch

                UserSession.current().user?.let {

                    // Keep the stored user unless the server returned a usable token
                    if (data.accessToken.isNullOrBlank())
                        return@launch

                    // Only runs when a user is already loaded; with no session user the server
                    // response is dropped.
                    it.accessToken = data.accessToken
                    it.refreshToken = data.refreshToken
                    it.mcUsername = data.mcUsername
                    it.mcRealm = data.mcRealm
                    it.mcServer = data.mcServer
                    it.id = data.id

                    // The cache is written before the session so both hold the same updated user
                    // object.
                    DataCacheRepository.getInstance()!!.setUser(it)
                    UserSession.current().user = it
                }
            }
        }
    }

    fun uploadFcmToken(token: String? = null) {

        token?.let {

            // A blank token is ignored and the previously remembered token is kept.
            if(it.isBlank())
                return@let

            fcmToken = token
        }

        // Runs even when no new token is given, retrying upload of the last remembered token.
        viewModelScope.launch {

            try {

                val savedToken = fcmToken ?: return@launch

                if(savedToken.isBlank())
                    return@launch

                repository.uploadFcmToken(savedToken)

            } catch (e: Exception) {

                e.printStackTrace()
                AnalyticsTracker.logException(e)
            }
        }
    }
}
