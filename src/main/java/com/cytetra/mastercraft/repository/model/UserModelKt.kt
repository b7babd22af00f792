/*
 * Picks the avatar URL for a user: a non-blank stored path is joined to the base URL with exactly
 * one slash, otherwise the photo URL is used, and when both are blank the bare base URL is
 * returned.
 */
@file:JvmName("UserModelKt")

package com.cytetra.mastercraft.repository.model

import app.config.AppConfig

fun UserModel.getAvatar(): String {
    val path = this.avatarPath
    val photoUrl = this.avatar

    return when {
        path.isNullOrBlank() && photoUrl.isNullOrBlank() -> AppConfig.getBaseUrl()
        !path.isNullOrBlank() -> {
            val fixed = if (path.startsWith("/")) path else "/$path"
            "${AppConfig.getBaseUrl()}$fixed"
        }
        else -> photoUrl ?: AppConfig.getBaseUrl()
    }
}
