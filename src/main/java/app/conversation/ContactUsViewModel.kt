/*
 * Keeps the support conversation shown on the contact-us screen in sync with the server. Messages
 * live in the inherited results list. That list is filled by refresh, extended by loadMore and
 * merged with pushed messages by mergeMessages. send and deleteMessage change the list first and
 * then reconcile it with the server reply. Both refresh and mergeMessages mark the head message as
 * read and clear the pending notification. The conversation value supplies the id that markAsRead,
 * send and clearNotificationIfNeeded need, so it must be loaded before those calls can reach the
 * server.
 */
package app.conversation

import android.app.NotificationManager
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.cache.DataCacheRepository
import app.ext.optNumber
import app.screen.main.ConversationMessages
import app.analytics.AnalyticsTracker
import app.session.UserSession
import app.services.DateUtils
import com.cytetra.mastercraft.MCApplication
import com.cytetra.mastercraft.repository.model.BaseModel
import com.cytetra.mastercraft.repository.model.ConversationMessageModel
import com.cytetra.mastercraft.repository.model.ConversationModel
import com.cytetra.mastercraft.repository.model.ServerResponse
import constants.ListState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Date

class ContactUsViewModel : BaseViewModel() {

    /**
     * Holds the last conversation the server returned. It is only replaced when a response parses
     * to a non-null model, so a failed request keeps the previous value.
     */
    val conversation = MutableLiveData<ConversationModel>()

    init {
        // Starts the first load 400 ms after creation, inside the view model scope, so it is
        // cancelled along with the view model.
        viewModelScope.launch {
            delay(400L)
            refresh()
        }
    }

    /**
     * Holds the next page to request. refresh resets it to 1 and moves it to 2 on success, so the
     * first loadMore asks for page 2. It only advances when a message page arrives, so a failed
     * request retries the same page.
     */
    var page = 1
    private var loadJob: Job? = null

    fun loadMore() {
        // Ignores calls while a load-more is already running, which keeps repeated scroll events
        // from requesting the same page twice.
        if (uiState.value == ListState.LOADING_MORE) return
        uiState.value = ListState.LOADING_MORE

        // Only load-more jobs are tracked here, so refresh can cancel one that is still in flight
        // before replacing the list.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            var serverResponse: ServerResponse<*>? = null
            try {
                serverResponse = repository.getSupportMessage(page = page, pageSize = PAGE_SIZE)
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.logException(ex)
            }
            val conversation = serverResponse?.data as ConversationModel?
            if (conversation != null) {
                this@ContactUsViewModel.conversation.value = conversation
            }

            val messagePage = conversation?.messagePage
            if (messagePage != null) {
                setHasMore(messagePage.hasNext)
                page++
            }
            uiState.value = ListState.NONE

            val conversationMessages = conversation?.messagePage?.items
            if (conversationMessages?.isNotEmpty() == true) {
                // Appends to the existing list in place. If refresh has not produced a list yet,
                // the fetched items are dropped.
                val data = resultsLiveData.value ?: return@launch
                data.addAll(conversationMessages)
                resultsLiveData.value = data
            }
        }
    }

    /**
     * Orders messages newest first: returns 1 when the first is older, so later dates sort toward
     * index 0. Equal dates compare as 0 and keep their order; a message whose date is missing or
     * unparsable (one still being sent) counts as newer than any dated one. Entries that are not
     * messages compare as 0.
     */
    private fun compareByCreated(conversationMessage1: Any?, conversationMessage2: Any?): Int {
        var comparison = 0
        if (conversationMessage1 is ConversationMessageModel && conversationMessage2 is ConversationMessageModel) {
            val date1: Date? = conversationMessage1.created?.let(DateUtils::parseUtcDate)
            val date2: Date? = conversationMessage2.created?.let(DateUtils::parseUtcDate)
            comparison = nullsFirst(reverseOrder<Date>()).compare(date1, date2)
        }
        return comparison
    }

    fun mergeMessages(messages: List<ConversationMessageModel>) {
        if (messages.isEmpty()) return
        // Merges by id: with ids 5 and 4 already shown and 6 and 5 incoming, only 6 is added. The
        // list is then re-sorted with compareByCreated.
        val myMessages: MutableList<Any> = resultsLiveData.value ?: mutableListOf()
        messages.forEach { e ->
            val obj = myMessages.find { (it is ConversationMessageModel) && it.id == e.id }
            if (obj == null) {
                myMessages.add(e)
            }
        }
        val sortedMessages: List<Any>? = myMessages.sortedWith { conversationMessage1: Any, conversationMessage2: Any ->
            compareByCreated(conversationMessage1, conversationMessage2)
        }
        resultsLiveData.value = sortedMessages?.toMutableList()
        // The list cannot be empty here because the incoming list was non-empty. After sorting,
        // the head is the newest or an unsent message, and that one is marked read.
        sortedMessages?.first()?.let { markAsRead(it as ConversationMessageModel) }

        // Empties the shared pending-message holder after its messages have been merged.
        ConversationMessages.conversationMessages.value = ArrayList()
        clearNotificationIfNeeded()
    }

    fun markAsRead(
        conversationMessage: ConversationMessageModel,
        conversationId: Int? = 0
    ) {
        viewModelScope.launch {
            // Takes the loaded conversation id first, then the argument, then 0. Any id below 1
            // skips the request, so calls made before a conversation has loaded do nothing.
            val id = conversation.value?.id ?: conversationId ?: 0
            if (id < 1) return@launch
            try {
                repository.readMessage(conversationId = id, messageId = conversationMessage.id)
            } catch (ex: Exception) {
                AnalyticsTracker.logException(ex)
            }
        }
    }

    /**
     * Reloads from page 1 and replaces the whole list rather than appending to it. When there are
     * no messages or the request fails, the list is set to an empty one.
     */
    fun refresh() {
        viewModelScope.launch {
            page = 1
            setHasMore(false)
            uiState.value = ListState.REFRESHING
            // Cancels a running load-more so that its results cannot be appended after this
            // reload.
            loadJob?.cancel()

            var serverResponse: ServerResponse<*>? = null
            try {
                serverResponse = repository.getSupportMessage(page = page, pageSize = PAGE_SIZE)
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.logException(ex)
            }
            val conversation = serverResponse?.data as ConversationModel?
            if (conversation != null) {
                this@ContactUsViewModel.conversation.value = conversation
            }

            val messagePage = conversation?.messagePage
            if (messagePage != null) {
                setHasMore(messagePage.hasNext)
                page++
            }
            uiState.value = ListState.NONE

            val conversationMessages = conversation?.messagePage?.items
            if (conversationMessages?.isNotEmpty() == true) {
                resultsLiveData.value = conversationMessages.toMutableList()
                conversationMessages.first()
                    .let { markAsRead(it, conversation?.id) }

                ConversationMessages.conversationMessages.value = ArrayList()
                clearNotificationIfNeeded(conversation?.id)
            } else {
                resultsLiveData.value = ArrayList()
            }
        }
    }

    fun send(message: String) {
        viewModelScope.launch {
            // Show the message right away with a temporary id until the server confirms it
            val createdTimestamp = Date().time
            val text = ConversationMessageModel(id = -1, message = message)
            text.createdTimestamp = createdTimestamp
            text.sentBy = UserSession.current().user
            val data = resultsLiveData.value
            data?.add(0, text)
            resultsLiveData.value = data

            var serverResponse: ServerResponse<*>? = null
            try {
                serverResponse = repository.sendConversationMessage(
                    conversationId = conversation.value!!.id,
                    message = message,
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.logException(ex)
            }
            // When the server gives no message back, the optimistic placeholder stays in the list
            // unchanged.
            val conversationMessage = serverResponse?.data as ConversationMessageModel? ?: return@launch

            val myMessages = resultsLiveData.value
            if (myMessages.isNullOrEmpty()) return@launch
            val result: ConversationMessageModel = myMessages.find {
                (it is ConversationMessageModel) && it.id == -1 && it.createdTimestamp == createdTimestamp
            } as ConversationMessageModel? ?: return@launch
            // Updates the placeholder in place with the server's id, date and sender. Setting
            // createdTimestamp to -1 stops a later send from matching it again.
            result.id = conversationMessage.id
            result.created = conversationMessage.created
            result.sentBy = conversationMessage.sentBy
            result.createdTimestamp = -1
            resultsLiveData.value = myMessages
        }
    }

    /**
     * Cancels the notification recorded for this conversation. For conversation 12, the cache key
     * is "conversation_12", and its value is read as JSON holding notification_id.
     */
    fun clearNotificationIfNeeded(conversationId: Int? = null) {
        viewModelScope.launch {
            val id = conversation.value?.id ?: conversationId ?: return@launch
            val key = "conversation_$id"
            val data = DataCacheRepository.getInstance().getValue(key)
            if (data.isNullOrBlank().not()) {
                // Text that does not parse as JSON becomes null, so no notification is cancelled,
                // but the key is still removed below.
                val jsonObject: JSONObject? = try {
                    JSONObject(data)
                } catch (ex: Exception) {
                    null
                }
                if (jsonObject != null) {
                    val notificationId: Number? = jsonObject.optNumber("notification_id")
                    if (notificationId != null) {
                        val notificationManager = MCApplication.getApplication()!!
                            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.cancel(notificationId.toInt())
                    }
                }
            }
            // The key is deleted whether or not a notification was cancelled.
            DataCacheRepository.getInstance().deleteValue(key)
        }
    }

    /**
     * Removes the message from the list before the server call so the screen updates at once. It
     * does nothing if the id is not in the list.
     */
    fun deleteMessage(conversationMessage: ConversationMessageModel) {
        viewModelScope.launch {
            val myMessages = resultsLiveData.value
            val index = myMessages?.indexOfFirst {
                (it is ConversationMessageModel) && it.id == conversationMessage.id
            } ?: -1
            if (index < 0) return@launch
            val conversationMessages = resultsLiveData.value
            conversationMessages?.removeAt(index)
            resultsLiveData.value = conversationMessages

            var serverResponse: ServerResponse<*>? = null
            try {
                serverResponse = repository.deleteSupportMessage(messageId = conversationMessage.id)
            } catch (ex: Exception) {
                ex.printStackTrace()
                AnalyticsTracker.logException(ex)
            }
            val result = serverResponse?.data as BaseModel?
            if (result?.id == null) {
                val error = serverResponse?.message ?: "Have something error, please try again later!"
                showError(error)

                // Put the message back when the server did not delete it
                val myConversationMessages = resultsLiveData.value
                // Puts the message back at the index it was removed from, restoring its old
                // position.
                myConversationMessages?.add(index, conversationMessage)
                resultsLiveData.value = myConversationMessages
            }
        }
    }

    companion object {
        /**
         * Page size shared by refresh and loadMore, so that page numbers mean the same slice in
         * both.
         */
        const val PAGE_SIZE = 40
    }
}
