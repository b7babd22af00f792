/*
 * State codes for a collection: 0 needs nothing, 1 awaits saving.
 */
package com.cytetra.mastercraft.repository.model

object ModCollectionState {
    const val NONE = 0
    const val NEED_FOR_SAVE = 1
}
