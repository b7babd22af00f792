/*
 * Routes events from a LiveData stream to on-screen feedback, passing each one on only when the
 * target is a BaseFragment or BaseActivity. Fragment events are handed to the host activity
 * through handleFragmentEvent, so both paths end in handleActivityEvent. That method shows a toast
 * or an alert depending on the event type and on whether the data is a String or an Int.
 */
package app.ext

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.event.Event
import app.event.EventObserver
import app.event.EventType
import app.base.BaseActivity
import app.base.BaseFragment

fun LiveData<Event<Any>>.observeFragmentEvents(owner: LifecycleOwner, fragment: Fragment) {
    this.observe(owner,EventObserver<Any> {event->
        if(fragment !is BaseFragment){
            return@EventObserver
        }
        fragment.handleFragmentEvent(event)
    })
}

fun LiveData<Event<Any>>.observeActivityEvents(owner: LifecycleOwner, activity: Activity) {
    this.observe(owner,EventObserver<Any> {event->
        if(activity !is BaseActivity){
            return@EventObserver
        }
        activity.handleActivityEvent(event)
    })
}

fun  Activity.handleActivityEvent(event: Event<Any>) {
    when(event.type){
        EventType.SHOW_TOAST ->{
            // A String is shown as text and an Int as a resource id; blank text, negative ids and
            // any other data type show nothing.
            when (val message = event.data){
                is String ->{
                    if(message.isBlank()){
                        return
                    }
                    this.showToast(message, Toast.LENGTH_SHORT)
                }
                is Int -> {
                    if(message<0){
                        return
                    }
                    this.showToast(message, Toast.LENGTH_SHORT)
                }
            }
        }
        EventType.SHOW_ALERT ->{
            // Alerts need a BaseActivity, while toasts work on any Activity.
            if(this !is BaseActivity){
                return
            }
            when (val message = event.data){
                is String ->{
                    if(message.isBlank()){
                        return
                    }
                    this.showAlertMessage(message)
                }
                is Int -> {
                    if(message<0){
                        return
                    }
                    this.showAlertResource(message)
                }
            }
        }
        else -> {}
    }
}

fun  Fragment.handleFragmentEvent(event: Event<Any>) {
    // A fragment that is not attached to an activity drops the event.
    val activity = this.activity?:return
    activity.handleActivityEvent(event)
}
