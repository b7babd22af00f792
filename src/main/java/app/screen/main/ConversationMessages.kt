package app.screen.main

import androidx.lifecycle.MutableLiveData
import com.cytetra.mastercraft.repository.model.ConversationMessageModel

/**
 * Top-level holder shared by every screen in the process.
 */
object ConversationMessages {
    val conversationMessages = MutableLiveData<MutableList<ConversationMessageModel>>()
}
