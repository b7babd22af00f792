package app.ext

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * This holds the activity weakly, so a pending callback never keeps it alive.
 */
class StartActivityAction(
    private val activityRef: WeakReference<FragmentActivity>,
    private val intent: Intent) : (Int) -> Unit{
    /**
     * The result code is ignored, and nothing is launched once the activity has been collected.
     */
    fun launch(result : Int){
        val l_activity = activityRef.get()?:return
        l_activity.startActivity(intent)
    }

    override fun invoke(p1: Int) {
       this.launch(p1)
    }
}
