/*
 * A report option whose message is null unless passed.
 */
package com.cytetra.mastercraft.repository.model

data class ReportItemModel(var id: Int, var name: String, var message: String? = null)
