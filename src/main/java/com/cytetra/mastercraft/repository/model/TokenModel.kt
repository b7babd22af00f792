/*
 * Holds a single token string.
 */
package com.cytetra.mastercraft.repository.model

data class TokenModel(var token: String)
