package app.screen.main

import app.analytics.AnalyticsTracker
import app.base.MessageViewModel
import app.session.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class JobHolder: MessageViewModel() {

    var job: Job? = null

    /** Loads the signed-in user's support messages sent since they last read, for the unread badges. */
    fun startJob() {
        job?.cancel()
        val userId = UserSession.current().user?.id ?: return
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val conversation = repository.getSupportMessage(1, 10)?.data ?: return@launch
                val lastReadAt = conversation.members?.find { it.info.id == userId }?.lastReadAt ?: conversation.created
                ConversationMessages.conversationMessages.value =
                    repository.getUnreadSupportMessage(conversation.id, lastReadAt)?.data?.toMutableList()
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
            }
        }
    }

    fun cancelJob() {
        job?.cancel()
    }

    /**
     * The job outlives this view model unless cancelJob() is called.
     */
    override fun onCleared() {
        // No cleanup here; the job is only cancelled through cancelJob()
    }
}
