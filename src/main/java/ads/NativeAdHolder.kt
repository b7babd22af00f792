/*
 * Holds a weakly referenced view with an optional MaxAd and an active flag; reset clears all
 * three.
 */
package ads

import android.view.View
import com.applovin.mediation.MaxAd
import java.lang.ref.WeakReference

class NativeAdHolder(val viewRef : WeakReference<View>, var ad : MaxAd?){

    var active : Boolean = false

    // Currently a no-op.
    fun setHidden(hidden : Boolean){
    }

    fun reset(){
        viewRef.clear()
        ad = null
        active = false
    }


}
