/*
 * Turns each remote operation of the app into one suspend call that returns a typed envelope
 * (ServerResponse, ResponseList or ResponseDataList) or null. Nearly every method follows the same
 * path: it gets the service from ApiService.ApiServiceProvider.getInstance() and calls one service
 * method. It then either reads and Gson-decodes the error body of a failed response or returns the
 * success body. Methods that write data first build their payload, as a String-keyed map for
 * collections, comments and reports, or as multipart parts for the profile. getModItemsByPath and
 * getModItemsPage build their URLs from AppConfig's base URL, and fetchRaw alone goes through
 * RetrofitClient with getHeader() and returns the raw Response. The class declares no fields of
 * its own, so every call stands alone and calls may come in any order.
 */
package app.api

import app.config.AppConfig
import com.cytetra.mastercraft.repository.model.BaseModel
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.ConversationMessageModel
import com.cytetra.mastercraft.repository.model.ConversationModel
import com.cytetra.mastercraft.repository.model.HomeItemModel
import com.cytetra.mastercraft.repository.model.ModCollectionImportData
import com.cytetra.mastercraft.repository.model.ModCollectionModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.repository.model.MyRequest
import com.cytetra.mastercraft.repository.model.RequestModel
import com.cytetra.mastercraft.repository.model.ResponseDataList
import com.cytetra.mastercraft.repository.model.ResponseList
import com.cytetra.mastercraft.repository.model.ServerResponse
import com.cytetra.mastercraft.repository.model.UserModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.File
import java.text.ParseException

/**
 * Each method wraps one ApiService call. It returns the decoded body on success, and on an HTTP
 * error it returns the error body decoded into the same envelope type, so callers read server
 * errors through the same model as successes. It returns null when ApiServiceProvider has no
 * instance or the error body cannot be decoded.
 */
class Api: BaseApi() {

 suspend fun home(): ResponseList<HomeItemModel>? {
     // getInstance() is called on every request and never cached here, so the instance the
     // provider holds at call time is the one used. When it yields null, the safe call skips the
     // let block and the function returns null without any network call.
     return ApiService.ApiServiceProvider.getInstance()?.getFeaturedItems()?.let {

         // The error branch runs only for a non-2xx response that carries an error body. On a 2xx
         // response, or on an error with no body, control falls through to it.body() below.
         if (!it.isSuccessful && it.errorBody() != null) {
             try {
                 // OkHttp's string() reads the whole error body into memory and closes it, so the
                 // body can be read only once; any later read of errorBody() in this function
                 // would find it already consumed.
                 val content = it.errorBody()?.string()
                 // A blank error body, empty or only whitespace, is not decoded. Control drops
                 // through to it.body(), and Retrofit returns null from body() for an unsuccessful
                 // response, so this case also ends as null.
                 if (!content.isNullOrBlank()){
                     // Because let is inline, this return leaves home itself and not just the
                     // lambda. A decoded error envelope is therefore returned directly and
                     // it.body() is never reached; a decode failure caught by the inner try
                     // returns null the same way.
                     return try {
                         // The anonymous TypeToken subclass keeps the full generic type
                         // ResponseList<HomeItemModel> at runtime, so Gson builds the list with
                         // HomeItemModel elements. With only the raw class, erasure would leave
                         // the elements as generic maps. A new Gson is created for each decode.
                         Gson().fromJson(
                             content, object : TypeToken<ResponseList<HomeItemModel>>() {}.type)
                     } catch (ex: Exception) {
                         // Any decoding error, such as a non-JSON error page, becomes null here
                         // instead of reaching the caller, and the exception is discarded without
                         // logging.
                         null
                     }
                 }
             } catch (e: ParseException) {
                 // Only java.text.ParseException reaches this handler. After the stack trace is
                 // printed, control continues to it.body(), which yields null for an error
                 // response.
                 e.printStackTrace()
             }
         }
         // Reached on success, or on an error whose body was absent or blank. A successful reply
         // with no content, such as a 204, also gives null from body(), so the return value alone
         // does not separate that case from a missing service instance.
         it.body()
     }
 }
    /**
     * Passes conversationId and after unchanged to getMessagesSince, so after must already be in
     * whatever form that service method expects. Errors decode into the list envelope
     * ResponseList<ConversationMessageModel>, not ServerResponse.
     */
    suspend fun getUnreadSupportMessage(
        conversationId: Int,
        after: String
    ): ResponseList<ConversationMessageModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getMessagesSince(
            conversationId,
            after
        )?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()) {
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseList<ConversationMessageModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Looks up one user by its Long id through getUser. An HTTP error reply comes back as a
     * ServerResponse<UserModel> rather than as an exception, so callers have to inspect the
     * envelope to tell failure from success.
     */
    suspend fun getUser(userId: Long): ServerResponse<UserModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getUser(userId)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<UserModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * The share code is sent exactly as given, with no trimming, so whitespace around a pasted
     * code reaches the server. ModCollectionImportData is the payload type on both the success
     * path and the decoded error path.
     */
    suspend fun importCollectionSharing(code: String): ServerResponse<ModCollectionImportData>? {
        return ApiService.ApiServiceProvider.getInstance()?.importCollection(code)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<ModCollectionImportData>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }

    /**
     * sort and userId are nullable here and passed through as-is, so the service decides how an
     * absent filter is sent.
     */
    suspend fun itemCollectionList(page: Int, size: Int, sort: String?, userId: Long?): ResponseDataList<ModCollectionModel>? {
        // page and size are forwarded without range checks, so a zero or negative value reaches
        // the service unchanged. Errors decode into the paged envelope
        // ResponseDataList<ModCollectionModel>.
        return ApiService.ApiServiceProvider.getInstance()?.getCollections(
            page,
            size,
            sort,
            userId
        )?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseDataList<ModCollectionModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Unlike itemCollectionList, sort and userId are non-null here, so this variant always passes
     * both a user filter and a sort value.
     */
    suspend fun itemUserCollectionList(page: Int, size: Int, sort: String, userId: Long): ResponseDataList<ModCollectionModel>? {
        // The service takes userId first, unlike the parameter order of this method. Keep this
        // mapping if either signature changes.
        return ApiService.ApiServiceProvider.getInstance()?.getUserCollections(
            userId,
            page,
            size,
            sort
        )?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseDataList<ModCollectionModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Reports the item with this uuid through markItemDownloaded. The reply is typed only as
     * ServerResponse<BaseModel>, so no item data comes back typed.
     */
    suspend fun itemDownloaded(uuid: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.markItemDownloaded(uuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Paired with unlikeCollection further down, which uses a separate service method. Neither
     * method checks the current like state, so the caller must pick which one to call.
     */
    suspend fun likeCollection(uuid: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.likeCollection(uuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Item counterpart of likeCollection, paired with unlikeItem. The uuid names an item rather
     * than a collection, and nothing local is changed here.
     */
    suspend fun likeItem(uuid: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.likeItem(uuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * The service method reached is markItemInstalled, so the endpoint behind this call is found
     * under that name, not under a play-related one.
     */
    suspend fun playItem(uuid: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.markItemInstalled(uuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Both ids are Int and are passed by position to markMessageRead as conversationId, then
     * messageId. Swapping them would still compile, so this order must match the service
     * signature.
     */
    suspend fun readMessage(conversationId: Int, messageId: Int): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.markMessageRead(conversationId,messageId)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }



    /**
     * categoryId defaults to null, so a plain searchModItem(query) call passes null to
     * searchItems, and the service decides how an absent category is sent. The query is neither
     * trimmed nor checked for emptiness.
     */
    suspend fun searchModItem(query: String, categoryId: Int? = null): ResponseList<ModItemModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.searchItems(query, categoryId)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseList<ModItemModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    
    /**
     * The comment goes in a one-entry map under the key "text". The message is sent untrimmed,
     * unlike createReportItem, which trims its text, and the reply payload is typed as
     * CommentModel.
     */
    suspend fun sendCommentCollection(uuid: String, message: String): ServerResponse<CommentModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.commentOnCollection(uuid,
            hashMapOf("text" to message)
        )?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<CommentModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Same body shape as sendCommentCollection, a map with the single key "text", but sent through
     * commentOnItem for an item uuid.
     */
    suspend fun sendCommentItem(uuid: String, message: String): ServerResponse<CommentModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.commentOnItem(uuid,
            hashMapOf("text" to message)
        )?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<CommentModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Unlike the other two comment methods, the message goes as a plain String argument rather
     * than a "text" map. The reply is typed only as BaseModel, so no CommentModel comes back.
     */
    suspend fun sendCommentRequest(requestId: Int, message: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.commentOnRequest(requestId, message)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Sends the message untrimmed through sendMessage. The reply envelope carries a
     * ConversationMessageModel.
     */
    suspend fun sendConversationMessage(conversationId: Int, message: String): ServerResponse<ConversationMessageModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.sendMessage(conversationId, message)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<ConversationMessageModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Passes the token to signInWithGoogle and returns the UserModel envelope. Nothing from the
     * reply is stored here; keeping any session data is left to the caller.
     */
    suspend fun signIn(token: String): ServerResponse<UserModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.signInWithGoogle(token)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<UserModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Counterpart of followRequest further down. Both take the Int request id and return a
     * BaseModel envelope.
     */
    suspend fun unfollowRequest(requestId: Int): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.unfollowRequest(requestId)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Reverses likeCollection through its own service call on the same uuid.
     */
    suspend fun unlikeCollection(uuid: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.unlikeCollection(uuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Reverses likeItem through unlikeItem on the same item uuid.
     */
    suspend fun unlikeItem(uuid: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.unlikeItem(uuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Builds a partial-update map in which each argument left at its null default is omitted, so
     * only the supplied fields are sent. For example, updateCollection(u, description = "",
     * hasPublic = false) sends {"description": "", "has_public": false}, which can clear a
     * description.
     */
    suspend fun updateCollection(uuid: String, name: String? = null,
                             description: String? = null,
                             tags: String? = null,
                             data: List<Any>? = null,
                             images: List<String>? = null,
                             hasPublic: Boolean? = null): ServerResponse<BaseModel>? {
        // The map is declared with Any? values, but only non-null values are ever put into it, so
        // it never holds an explicit null.
        val request: HashMap<String, Any?> = hashMapOf()
        // name is tested with isNullOrEmpty while the other fields test only for null. An empty
        // name is dropped, so a name cannot be blanked here, but an empty description or tags
        // string is still sent.
        if (!name.isNullOrEmpty()) {
            request["name"] = name
        }
        if (description != null) {
            request["description"] = description
        }
        if (tags != null) {
            request["tags"] = tags
        }
        if (data != null) {
            request["data"] = data
        }
        if (images != null) {
            request["images"] = images
        }
        if (hasPublic != null) {
            // The parameter hasPublic is sent under the snake_case key has_public, the same key
            // createCollection uses.
            request["has_public"] = hasPublic
        }

        return ApiService.ApiServiceProvider.getInstance()?.updateCollection(uuid, request)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }

    /**
     * Each non-null argument becomes one multipart form part. A null argument yields a null part
     * that is still passed by position to updateProfile. An empty string is not null, so it still
     * produces a part with an empty value.
     */
    suspend fun updateUserProfile(
        mc_username: String?,
        mcRealm: String?,
        mcServer: String?,
        displayName: String?,
        avatar: File?
    ): ServerResponse<UserModel>? {
        val avatarPart: MultipartBody.Part? = if (avatar != null) {
            // The avatar is always declared as image/jpg, whatever its actual contents.
            // asRequestBody reads the file only when OkHttp writes the request, so the file must
            // still exist at that point.
            val requestBody: RequestBody = avatar.asRequestBody("image/jpg".toMediaTypeOrNull())
            // The file's own name becomes the multipart filename: for a file named avatar.jpg, the
            // part carries filename avatar.jpg under the field avatar.
            MultipartBody.Part.createFormData("avatar", avatar.name, requestBody)
        } else {
            null
        }

        // Form field names are snake_case (mc_username, mc_realm, mc_server, display_name),
        // whatever the Kotlin parameter names.
        val usernamePart: MultipartBody.Part? = mc_username?.let {
            MultipartBody.Part.createFormData("mc_username", it)
        }
        val realmPart: MultipartBody.Part? = mcRealm?.let { MultipartBody.Part.createFormData("mc_realm", it) }
        val serverPart: MultipartBody.Part? = mcServer?.let { MultipartBody.Part.createFormData("mc_server", it) }
        val displayNamePart: MultipartBody.Part? = displayName?.let {
            MultipartBody.Part.createFormData("display_name", it)
        }

        // All five parts share the type MultipartBody.Part?, so only their position tells them
        // apart. The order username, realm, server, display name, avatar must match
        // updateProfile's parameters.
        return ApiService.ApiServiceProvider.getInstance()?.updateProfile(
            usernamePart, realmPart, serverPart,
            displayNamePart, avatarPart
        )?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<UserModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * The token is forwarded to registerNotificationToken without checks, so an empty token is
     * still sent.
     */
    suspend fun uploadFcmToken(token: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.registerNotificationToken(token)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Calls cloneCollection for this uuid. The reply is typed only as BaseModel, so nothing about
     * a resulting collection comes back typed.
     */
    suspend fun collectionCloned(uuid: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.cloneCollection(uuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Calls shareCollection. The result is typed as BaseModel, not as the ModCollectionImportData
     * that importCollectionSharing receives.
     */
    suspend fun collectionShared(uuid: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.shareCollection(uuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Unlike updateCollection, name and has_public are always present, and optional fields are
     * dropped when blank or empty, not only when null. For example, createCollection("A", " ",
     * null, emptyList(), listOf("x"), true) sends {"name": "A", "images": ["x"], "has_public":
     * true}.
     */
    suspend fun createCollection(name: String,
                             description: String?,
                             tags: String?,
                             data: List<Any>?,
                             images: List<String>?,
                             hasPublic: Boolean): ServerResponse<BaseModel>? {
        // Values are non-null Any here, because every put below either is guarded or takes a
        // non-null argument.
        val request: HashMap<String, Any> = hashMapOf()

        request["name"] = name


        // isNullOrBlank drops whitespace-only text, so "  " is omitted, but a non-blank value is
        // sent untrimmed, surrounding spaces included.
        if (!description.isNullOrBlank()) {
            request["description"] = description
        }
        if (!tags.isNullOrBlank()) {
            request["tags"] = tags
        }
        // An empty list counts the same as null, so this method cannot create a collection with an
        // explicit empty data or images array.
        if (!data.isNullOrEmpty()) {
            request["data"] = data
        }
        if (!images.isNullOrEmpty()) {
            request["images"] = images
        }

        // has_public is always written, so every create states visibility, while updateCollection
        // sends it only when given.
        request["has_public"] = hasPublic

        return ApiService.ApiServiceProvider.getInstance()?.createCollection(request)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    suspend fun createNewRequest(type: Int, title: String, description: String):
            ServerResponse<RequestModel>? {
        // Title and description are trimmed at both ends only, so "  Add  mod  " becomes "Add
        // mod" with its inner spaces kept. The service takes title, description, type, while this
        // method takes type first.
        return ApiService.ApiServiceProvider.getInstance()?.createNewRequest(
            title.trim(), description.trim(), type
        )?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<RequestModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    suspend fun createReportItem(type: Int, uuid: String, text: String):
            ServerResponse<BaseModel>? {
        // The body map holds text as a trimmed String and type as an Int, so the report type goes
        // as a number. The uuid is passed as its own argument, outside the map.
        return ApiService.ApiServiceProvider.getInstance()?.reportItem(uuid, hashMapOf(
            "text" to text.trim(),
            "type" to type
        ))?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Deletes by uuid and returns a BaseModel envelope. Nothing is removed from any local list
     * here.
     */
    suspend fun deleteCollection(uuid: String): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.deleteCollection(uuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Takes only the message id, with no conversation id, unlike readMessage, which needs both.
     */
    suspend fun deleteSupportMessage(messageId: Int): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.deleteSupportMessage(messageId)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Unlike every other method here, this one skips ApiServiceProvider and decodes nothing. It
     * calls create on the RetrofitClient.Factory instance with getHeader() and the url, and
     * returns the raw Response. The caller must check isSuccessful and consume or close the
     * ResponseBody.
     */
    suspend fun fetchRaw(url: String): Response<ResponseBody> {
        return RetrofitClient.Factory.getInstance()
            .create(getHeader(), url)
    }
    /**
     * Counterpart of unfollowRequest, sending the same Int request id through followRequest.
     */
    suspend fun followRequest(requestId: Int): ServerResponse<BaseModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.followRequest(requestId)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<BaseModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }

    /**
     * Pages through conversations with getConversationsAdmin. The envelope is
     * ServerResponse<ConversationModel>, not the ResponseDataList used by the other paged calls.
     */
    suspend fun getSupportMessage(
        page: Int,
        pageSize: Int
    ): ServerResponse<ConversationModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getConversationsAdmin(
            page,
            pageSize
        )?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()) {
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<ConversationModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }

    /**
     * Looks up a collection by its String uuid. getCollectionDetailById below does the same by a
     * Long id, and both decode into ServerResponse<ModCollectionModel>.
     */
    suspend fun getCollectionDetail(uuid: String): ServerResponse<ModCollectionModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getCollection(uuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<ModCollectionModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }

    /**
     * The service method used here is getNewCollection, which takes the Long id.
     */
    suspend fun getCollectionDetailById(id: Long): ServerResponse<ModCollectionModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getNewCollection(id)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<ModCollectionModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Comments for one item, paged by page and pageSize. The three comment-list methods differ
     * only in the service call they make and in their id type.
     */
    suspend fun getCommentsItem(itemUuid: String, page: Int, pageSize: Int): ResponseDataList<CommentModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getItemComments(itemUuid, page, pageSize)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseDataList<CommentModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Collection comments by uuid, with the same paging arguments and
     * ResponseDataList<CommentModel> envelope as getCommentsItem.
     */
    suspend fun getCommentsItemCollection(collectionUuid: String, page: Int, pageSize: Int): ResponseDataList<CommentModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getCollectionComments(collectionUuid, page, pageSize)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseDataList<CommentModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Request comments take an Int request id instead of a uuid, and otherwise match the other
     * comment lists.
     */
    suspend fun getCommentsRequest(requestId: Int, page: Int, pageSize: Int): ResponseDataList<CommentModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getRequestComments(requestId, page, pageSize)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseDataList<CommentModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Looks up an item by uuid through getItemByUuid. getItemDetailById below takes an Int id
     * instead.
     */
    suspend fun getItemDetail(uuid: String): ServerResponse<ModItemModel>? {
       return ApiService.ApiServiceProvider.getInstance()?.getItemByUuid(uuid)?.let {
           if (!it.isSuccessful && it.errorBody() != null) {
               try {
                   val content = it.errorBody()?.string()
                   if (!content.isNullOrBlank()){
                       return try {
                           Gson().fromJson(
                               content,
                               object : TypeToken<ServerResponse<ModItemModel>>() {}.type
                           )
                       } catch (ex: Exception) {
                           null
                       }
                   }
               } catch (e: ParseException) {
                   e.printStackTrace()
               }
           }
           it.body()
       }
    }

    /**
     * The id here is an Int, while getCollectionDetailById takes a Long, so an item id above
     * Int.MAX_VALUE cannot be passed.
     */
    suspend fun getItemDetailById(itemId: Int): ServerResponse<ModItemModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getItem(itemId)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<ModItemModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Related items for one item uuid come back as a plain ResponseList with no page arguments.
     */
    suspend fun getItemRelated(itemUuid: String):
            ResponseList<ModItemModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getRelatedItems(itemUuid)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseList<ModItemModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * The arguments categoryId, sortBy, page, size go to getItemsPage in that order. sortBy is
     * non-null, so a sort value is always passed.
     */
    suspend fun getItemsByType(categoryId: Int, sortBy: String, page: Int, size: Int): ResponseDataList<ModItemModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getItemsPage(categoryId, sortBy, page, size)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseDataList<ModItemModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * The service method behind this is getInstalledItems. The userId is passed as its first
     * argument.
     */
    suspend fun getItemsByUserPlayed(userId: Long, page: Int, size: Int): ResponseDataList<ModItemModel>? {
        // Errors decode into ResponseDataList<ModItemModel>, and page and size are passed without
        // checks.
        return ApiService.ApiServiceProvider.getInstance()?.getInstalledItems(userId, page, size)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseDataList<ModItemModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * The path is resolved against the base URL from AppConfig; an unset base URL becomes "" so the
     * path is used on its own.
     */
    suspend fun getModItemsByPath(path: String): ResponseList<ModItemModel>? {
        // The URL is joined as plain strings, so the base URL must end in its own slash: base "B/"
        // with path "/top" gives "B/top", while base "B" would give "Btop". Only one leading slash
        // is removed, so a path of "//top" leaves "/top".
        val url = AppConfig.getBaseUrl()
            .orEmpty() + path.removePrefix("/")

        // The joined string goes to fetchItemsByUrl without being parsed here, unlike
        // getModItemsPage, which validates its URL first.
        return ApiService.ApiServiceProvider.getInstance()?.fetchItemsByUrl(url)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseList<ModItemModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    suspend fun getModItemsPage(path: String, page: Int, size: Int): ResponseDataList<ModItemModel>? {
        // Joined the same way as in getModItemsByPath, so the same trailing-slash rule applies.
        // With an unset base the result is a bare path, which fails to parse below and ends the
        // call with null.
        val urlBase = AppConfig.getBaseUrl()
                .orEmpty() + path.removePrefix("/")

        // an unparsable URL yields no result
        val url = urlBase.toHttpUrlOrNull()
                ?.newBuilder()
                ?.setQueryParameter("num", size.toString())
                ?.setQueryParameter("page", page.toString())
                ?.build() ?: return null
        // setQueryParameter replaces any value already in the path and appends the new one, and
        // size is sent as num. For path "/list?page=9&x=1" with page 2 and size 20, the query
        // becomes "x=1&num=20&page=2".
        return ApiService.ApiServiceProvider.getInstance()?.fetchItemPageByUrl(url.toString())?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseDataList<ModItemModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * Looks up one request by Int id and decodes it into ServerResponse<RequestModel>, the same
     * payload type createNewRequest returns.
     */
    suspend fun getRequest(id: Int): ServerResponse<RequestModel>? {
            return ApiService.ApiServiceProvider.getInstance()?.getRequest(id)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<RequestModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * type is a String filter passed unchanged to getMyRequests. The reply is a single MyRequest
     * payload, not a list envelope.
     */
    suspend fun getRequestFollowedItems(type: String): ServerResponse<MyRequest>? {
        return ApiService.ApiServiceProvider.getInstance()?.getMyRequests(type)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ServerResponse<MyRequest>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
    /**
     * A paged list of requests from getRequests(page, size), decoded into
     * ResponseDataList<RequestModel>. page and size are passed without range checks.
     */
    suspend fun getRequestItems(page: Int, size: Int): ResponseDataList<RequestModel>? {
        return ApiService.ApiServiceProvider.getInstance()?.getRequests(page, size)?.let {
            if (!it.isSuccessful && it.errorBody() != null) {
                try {
                    val content = it.errorBody()?.string()
                    if (!content.isNullOrBlank()){
                        return try {
                            Gson().fromJson(
                                content,
                                object : TypeToken<ResponseDataList<RequestModel>>() {}.type
                            )
                        } catch (ex: Exception) {
                            null
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
            it.body()
        }
    }
}
