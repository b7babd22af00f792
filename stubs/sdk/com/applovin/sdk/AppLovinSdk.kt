package com.applovin.sdk

import android.content.Context

/**
 * Stand-in for the AppLovin MAX SDK (its start-up talks to the ad network, which can't be reached
 * here): start-up finishes at once with an empty configuration, and no ad ever loads.
 */
class AppLovinSdk private constructor() {

    var mediationProvider: String? = null

    /**
     * The listener runs before initializeSdk returns.
     */
    fun initializeSdk(listener: (AppLovinSdkConfiguration) -> Unit) = listener(AppLovinSdkConfiguration())

    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

/** Stand-in for AppLovin's start-up result (see AppLovinSdk). */
class AppLovinSdkConfiguration
