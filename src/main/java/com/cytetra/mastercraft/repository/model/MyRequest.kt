/*
 * Splits requests into owned and followed lists; either list may be null.
 */
package com.cytetra.mastercraft.repository.model

data class MyRequest(var owned: List<RequestModel>?, var followed: List<RequestModel>?)
