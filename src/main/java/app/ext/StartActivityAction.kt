/*
 * Wraps an intent as an (Int) -> Unit callback that starts it from the weakly held activity, or
 * does nothing once that activity is gone.
 */
package app.ext

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

class StartActivityAction(
    private val activityRef: WeakReference<FragmentActivity>,
    private val intent: Intent) : (Int) -> Unit{
    fun launch(result : Int){
        val activity = activityRef.get()?:return
        activity.startActivity(intent)
    }

    override fun invoke(resultCode: Int) {
       this.launch(resultCode)
    }
}
