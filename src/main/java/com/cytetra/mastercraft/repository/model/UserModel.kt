/*
 * Holds a signed-in user's profile, tokens, game account details and collection counters, with
 * Gson names that map each field to its JSON key and Serializable so the object can go through
 * Java serialization. A data class generates equals and hashCode from constructor parameters
 * alone, so both are written out by hand to also cover id, the game account fields and the four
 * counters declared in the body.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName
import constants.LoginProvider
import java.io.Serializable

data class UserModel(
    @SerializedName("display_name")
    var displayName: String,
    @SerializedName("photo_url")
    var avatar: String?,
    @SerializedName("access_token")
    var accessToken: String?,
    @SerializedName("refresh_token")
    var refreshToken: String?,
    @SerializedName("avatar_path")
    var avatarPath: String?,
    var provider: LoginProvider? = null
): Serializable {

    /**
     * The no-argument constructor gives an empty display name, null for the four nullable fields
     * and, through its default, a null provider.
     */
    constructor() : this("", null, null, null, null)

    /**
     * With no SerializedName, Gson maps id from a JSON key named exactly "id"; it stays 0 when
     * that key is absent.
     */
    var id: Long = 0
    @SerializedName("mc_username")
    var mcUsername: String? = null
    @SerializedName("mc_realm")
    var mcRealm: String? = null
    @SerializedName("mc_server")
    var mcServer: String? = null

    @SerializedName("collection_count")
    var collectionCount: Int = 0
    @SerializedName("collection_likes")
    var collectionLikes: Int = 0
    @SerializedName("collection_shares")
    var collectionShares: Int = 0
    @SerializedName("collection_gets")
    var collectionGets: Int = 0

    // Equality also covers the properties declared in the class body
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means an instance of a subclass never equals a plain
        // UserModel, even with equal fields.
        if (javaClass != other?.javaClass) return false

        other as UserModel

        if (displayName != other.displayName) return false
        if (avatar != other.avatar) return false
        if (accessToken != other.accessToken) return false
        if (refreshToken != other.refreshToken) return false
        if (avatarPath != other.avatarPath) return false
        if (provider != other.provider) return false
        if (id != other.id) return false
        if (mcUsername != other.mcUsername) return false
        if (mcRealm != other.mcRealm) return false
        if (mcServer != other.mcServer) return false
        if (collectionCount != other.collectionCount) return false
        if (collectionLikes != other.collectionLikes) return false
        if (collectionShares != other.collectionShares) return false
        if (collectionGets != other.collectionGets) return false

        return true
    }

    /**
     * Must stay in step with equals: any field added to one belongs in the other, or equal objects
     * could hash differently.
     */
    override fun hashCode(): Int {
        var result = displayName.hashCode()
        // Null fields contribute 0; each step multiplies the running result by 31 before adding
        // the next field's hash.
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (accessToken?.hashCode() ?: 0)
        result = 31 * result + (refreshToken?.hashCode() ?: 0)
        result = 31 * result + (avatarPath?.hashCode() ?: 0)
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        result = 31 * result + (mcUsername?.hashCode() ?: 0)
        result = 31 * result + (mcRealm?.hashCode() ?: 0)
        result = 31 * result + (mcServer?.hashCode() ?: 0)
        // The Int counters are added as they are, since an Int's hash is its own value.
        result = 31 * result + collectionCount
        result = 31 * result + collectionLikes
        result = 31 * result + collectionShares
        result = 31 * result + collectionGets
        return result
    }
}
