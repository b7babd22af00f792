package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * Stand-in for Cloud Firestore, which is not served as a library here and whose server can't be
 * reached: it keeps in memory, per collection, the documents the app adds, each under a new id, so
 * a run can read them back from [CollectionReference.documents].
 */
class FirebaseFirestore private constructor() {

    private val collections = HashMap<String, CollectionReference>()

    fun collection(collectionPath: String): CollectionReference =
        synchronized(collections) { collections.getOrPut(collectionPath) { CollectionReference(collectionPath) } }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** A collection of the stand-in Firestore: the documents added to it, by id, in the order they came. */
class CollectionReference internal constructor(val path: String) {

    val documents = LinkedHashMap<String, Map<String, Any?>>()

    fun add(data: Any): Task<DocumentReference> {
        val id = UUID.randomUUID().toString()
        // Only a Map is accepted here; the real add also takes plain objects.
        synchronized(documents) { documents[id] = HashMap(data as Map<String, Any?>) }
        return Tasks.forResult(DocumentReference(id, this))
    }
}

/** A document the stand-in Firestore keeps: its id in its collection. */
class DocumentReference internal constructor(val id: String, val parent: CollectionReference)
