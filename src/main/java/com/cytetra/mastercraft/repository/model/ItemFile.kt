/*
 * Pairs a file name with its path string; Serializable.
 */
package com.cytetra.mastercraft.repository.model

import java.io.Serializable

data class ItemFile(
    var name: String,
    var path: String
):Serializable
