/*
 * Status and message envelope whose payload is a DataList, which may be null.
 */
package com.cytetra.mastercraft.repository.model

data class ResponseDataList<T>(var status: Int, var message: String?, var data: DataList<T>?)
