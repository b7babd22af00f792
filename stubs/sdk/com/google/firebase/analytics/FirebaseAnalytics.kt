package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.Firebase

/** Stand-in for Firebase Analytics, whose service can't be reached here: events go nowhere. */
class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {}

    fun setUserId(id: String?) {}

    object Event { const val SCREEN_VIEW = "screen_view" }

    object Param {
        const val SCREEN_NAME = "screen_name"
        const val SCREEN_CLASS = "screen_class"
    }

    companion object {
        internal val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

/** Stand-in for `Firebase.analytics` (see FirebaseAnalytics). */
val Firebase.analytics: FirebaseAnalytics get() = FirebaseAnalytics.instance
