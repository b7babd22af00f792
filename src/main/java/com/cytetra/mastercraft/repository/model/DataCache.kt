/*
 * Pairs a type label with an optional string payload; Serializable.
 */
package com.cytetra.mastercraft.repository.model

import java.io.Serializable

data class DataCache(
    var type: String,
    var data: String?
): Serializable
