/*
 * Carries a single unread count; Serializable for Java serialization.
 */
package com.cytetra.mastercraft.repository.model

import java.io.Serializable

data class InboxThreadStatusModel(
    var unread: Int
):Serializable
