package com.cytetra.mastercraft.worker

import android.content.Context
import androidx.work.WorkerParameters
import app.api.Api
import app.session.UserSession

class SupportConversationWorker(
    context: Context,
    parameters: WorkerParameters
) : AppCoroutineWorker(context, parameters) {

    private val apiService: Api by lazy { Api() }


    override suspend fun doWork(): Result {
        try {


            // Fetch the support conversation
            val conversationResponse = apiService.getSupportMessage(
                page = 1,
                pageSize = 10
            )
            println("-> conversationResponse: $conversationResponse")

            // Get the current user's read status in the conversation
            val userId = UserSession.current().user?.id ?: return Result.success()
            val conversationId = conversationResponse?.data?.id
            val lastReadAt =  conversationResponse?.data?.members
                ?.find { it.info.id == userId }?.lastReadAt ?: conversationResponse!!.data!!.created

            // Fetch unread messages
            val unreadMessages = apiService.getUnreadSupportMessage(
                conversationId = conversationId!!,
                after = lastReadAt
            )

            // Mark messages as read, up to the newest unread one
            unreadMessages?.data?.maxByOrNull { it.id }?.let { apiService.readMessage(conversationId = conversationId, messageId = it.id) }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return Result.success()
    }
}
