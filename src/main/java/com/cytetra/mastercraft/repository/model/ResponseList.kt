/*
 * Status and message envelope whose payload is a nullable plain list.
 */
package com.cytetra.mastercraft.repository.model

data class ResponseList<T>(var status: Int, var message: String?, var data: List<T>?)
