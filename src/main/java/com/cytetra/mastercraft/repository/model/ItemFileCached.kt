/*
 * Serializable record of one cached file, tied to a book by its UUID.
 */
package com.cytetra.mastercraft.repository.model

import java.io.Serializable

data class ItemFileCached (
    var cachedId: Int = 0,
    var bookUUID: String,
    var name: String,
    var path: String,
    var file: String?
): Serializable
