package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * Stand-in for Firebase Installations, whose service can't be reached here: the installation id
 * is made on the device and never registered.
 */
class FirebaseInstallations private constructor() {

    /**
     * Fresh in every process, not persisted as the real one is.
     */
    private val fid = UUID.randomUUID().toString()

    val id: Task<String> get() = Tasks.forResult(fid)

    companion object {
        private val instance = FirebaseInstallations()

        @JvmStatic
        fun getInstance() = instance
    }
}
