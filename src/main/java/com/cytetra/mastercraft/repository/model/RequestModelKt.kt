/*
 * Java callers reach stateStr as the static RequestModelKt.stateStr(request).
 */
@file:JvmName("RequestModelKt")

package com.cytetra.mastercraft.repository.model

/**
 * State 1 gives "Process"; any other value gives "Done".
 */
fun RequestModel.stateStr() = if (state == 1) "Process" else "Done"
