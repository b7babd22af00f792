package app.event

import androidx.lifecycle.Observer
import java.io.Serializable

enum class EventType { SHOW_ALERT, SHOW_ERROR, SHOW_TOAST, RESULT_OK }

/** A one-off message from a view model to its screen, or a result one screen leaves for another. */
open class Event<out T>(val type: EventType, val data: T) : Serializable {
    var handled = false
}

/** Hands each event to the screen once, however often the LiveData replays it. */
class EventObserver<T>(private val onEvent: (Event<T>) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        if (value.handled) return
        value.handled = true
        onEvent(value)
    }
}
