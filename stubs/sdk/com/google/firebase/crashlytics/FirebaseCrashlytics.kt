package com.google.firebase.crashlytics

/** Stand-in for Firebase Crashlytics, whose service can't be reached here: reports are printed to the log. */
class FirebaseCrashlytics private constructor() {

    fun recordException(e: Throwable) = e.printStackTrace()

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
