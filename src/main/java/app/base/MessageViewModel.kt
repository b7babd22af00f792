/*
 * A base ViewModel exposing a list state that starts at ListState.NONE and a messages stream;
 * subclasses post alerts, errors and toasts as EventType-tagged Event values.
 */
package app.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.api.Api

import app.event.Event
import app.event.EventType

import constants.ListState

open class MessageViewModel: ViewModel() {

    protected val repository: Api by lazy {
        Api()
    }

    val uiState: MutableLiveData<ListState> = MutableLiveData<ListState>(ListState.NONE)
    val messages: MutableLiveData<Event<Any>> = MutableLiveData()

    protected fun showAlert(message: String) {
        // setValue must run on the main thread, and each post replaces the previous message.
        messages.setValue(Event(EventType.SHOW_ALERT, message))
    }

    protected fun showError(message: String) {
        messages.setValue(Event(EventType.SHOW_ERROR, message))
    }

    protected fun showToast(message: String) {
        messages.setValue(Event(EventType.SHOW_TOAST, message))
    }
}
