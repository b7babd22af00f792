/*
 * Holds an id. uuid lives in the class body, so equals and copy ignore it.
 */
package com.cytetra.mastercraft.repository.model

data class BaseModel(
    var id: Long
) {
    var uuid: String? = null
}
