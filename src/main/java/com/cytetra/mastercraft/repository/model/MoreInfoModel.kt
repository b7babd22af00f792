/*
 * Pairs a display text with its url and a tracking string.
 */
package com.cytetra.mastercraft.repository.model

data class MoreInfoModel(var text: String, var url: String, var tracking: String)
