package com.google.firebase.remoteconfig

/** Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): the fetch interval. */
class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {

    class Builder {
        /**
         * Zero here; the real default is twelve hours.
         */
        private var interval = 0L

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }

        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}
