/*
 * Callback that receives the list index of a newly loaded ad slot.
 */
package ads

interface NativeAdLoadedListener {
    fun onPositionLoaded(position: Int)
}
