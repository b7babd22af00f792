package app.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.MessageViewModel
import com.cytetra.mastercraft.repository.model.UserModel
import constants.ListState
import kotlinx.coroutines.launch

/** A user's profile as the server has it; the state stays LOADING while the fresh copy is handed out. */
class UserViewModel : MessageViewModel() {

    private val user = MutableLiveData<UserModel?>()

    fun getUser() = user


    fun refresh() {
        // Without a loaded user there is no id to fetch, so refresh returns at once and uiState is
        // left unchanged.
        val id = user.value?.id ?: return
        uiState.value = ListState.LOADING
        viewModelScope.launch {
            val fresh = try {
                repository.getUser(id)?.data
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
                null
            }
            // A failed or empty response keeps the earlier user.
            user.value = fresh ?: user.value
            uiState.value = ListState.DONE
        }
    }
}
