/*
 * Generic envelope holding status, an optional message and one nullable payload.
 */
package com.cytetra.mastercraft.repository.model

data class ServerResponse<T>(var status: Int, var message: String?, var data: T?)
