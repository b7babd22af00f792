/*
 * Extension on FirebaseScope that returns the default FirebaseFirestore instance.
 */
package app.firebase

import com.google.firebase.firestore.FirebaseFirestore
import pa.FirebaseScope

fun FirebaseScope.getFirestore(): FirebaseFirestore {
    return FirebaseFirestore.getInstance()
}
