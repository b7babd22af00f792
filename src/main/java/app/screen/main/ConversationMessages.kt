package app.screen.main

import androidx.lifecycle.MutableLiveData
import com.cytetra.mastercraft.repository.model.ConversationMessageModel

/**
 * Top-level holder shared by every screen in the process.
 */
val conversationMessages = MutableLiveData<List<ConversationMessageModel>>()
