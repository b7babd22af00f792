package app.analytics

import android.util.Log

/** The app's debug log, under one tag. */
object Logger {
    private const val TAG = "MasterCraft"

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun v(message: String) {
        Log.v(TAG, message)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }
}
