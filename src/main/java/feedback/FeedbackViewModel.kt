package feedback

import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.MessageViewModel
import constants.ListState
import kotlinx.coroutines.launch

/**
 * Sends what the user writes in the feedback form. The server has no feedback endpoint, so the
 * text goes to the support team as a message in the user's support conversation.
 */
class FeedbackViewModel : MessageViewModel() {

    private var mode = 0

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun submit(text: String) {
        uiState.value = ListState.LOADING
        viewModelScope.launch {
            val sent = try {
                // The conversation is taken from page 1 with one entry. No conversation, or no
                // reply to the send, counts as a failure.
                repository.getSupportMessage(1, 1)?.data?.let { repository.sendConversationMessage(it.id, text) }?.data
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
                null
            }
            // On failure the state goes back to NONE so the form can be sent again.
            if (sent == null) showAlert("Have something error, please try again later!")
            uiState.value = if (sent == null) ListState.NONE else ListState.DONE
        }
    }
}
