/*
 * Declares the app's REST endpoints as Retrofit suspend methods and builds the client that runs
 * them. Each method maps to one HTTP call, and its result is a Retrofit Response that wraps one of
 * three envelopes: ServerResponse for a single object, ResponseDataList for a paged list, or
 * ResponseList for a plain list. The companion object builds the OkHttp stack.
 * SignatureInterceptor runs on every call, and TokenAuthenticator can be added as an option.
 * getInstance keeps one shared client for normal use. TokenAuthenticator calls createService
 * directly to get a client without the authenticator, which it uses for its refresh call.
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
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL's path. Parameters
 * with Kotlin defaults, such as platform here and limit and sort in getRequests, may be left out
 * by callers, and the default value is then sent.
 */
interface ApiService {
    // User APIs
    @FormUrlEncoded
    @POST("v2/user/login/with_google")
    suspend fun signInWithGoogle(
        @Field("id_token") idToken: String? = null,
        @Field("platform") platform: String = "android"
    ): Response<ServerResponse<UserModel>>

    /**
     * The user id is written into the path as a Long, so no quoting or encoding issues arise.
     */
    @GET("v2/user/{user_id}")
    suspend fun getUser(
        @Path("user_id") userId: Long
    ): Response<ServerResponse<UserModel>>

    // Collection APIs
    @GET("v2/collections")
    suspend fun getCollections(
        @Query("page") page: Int,
        @Query("num") limit: Int,
        @Query("sort") sort: String?,
        @Query("user_id") userId: Long?
    ): Response<ResponseDataList<ModCollectionModel>>

    /**
     * v3 collection endpoints identify a collection by a UUID string, whereas getNewCollection
     * below uses a numeric id on a v2 path.
     */
    @GET("v3/collection/{collection_uuid}")
    suspend fun getCollection(
        @Path("collection_uuid") collectionId: String
    ): Response<ServerResponse<ModCollectionModel>>

    @GET("v2/collection/new/{collection_id}")
    suspend fun getNewCollection(
        @Path("collection_id") collectionId: Long,
    ): Response<ServerResponse<ModCollectionModel>>

    /**
     * Unlike getCollections, sort is non-null here, so the sort query parameter is always sent.
     */
    @GET("v2/user/{user_id}/collections")
    suspend fun getUserCollections(
        @Path("user_id") userId: Long,
        @Query("page") page: Int,
        @Query("num") num: Int,
        @Query("sort") sort: String
    ): Response<ResponseDataList<ModCollectionModel>>

    @DELETE("v3/collection/{collection_uuid}")
    suspend fun deleteCollection(
        @Path("collection_uuid") collectionId: String
    ): Response<ServerResponse<BaseModel>>

    @POST("v3/collection")
    suspend fun createCollection(
        @Body request: Map<String, @JvmSuppressWildcards Any>
    ): Response<ServerResponse<BaseModel>>

    /**
     * Values are nullable (Any?), unlike createCollection, so callers can put nulls into the
     * update map.
     */
    @PUT("v3/collection/{collection_uuid}")
    suspend fun updateCollection(
        @Path("collection_uuid") collectionId: String,
        @Body request: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ServerResponse<BaseModel>>

    /**
     * Sends no body; only the UUID in the path identifies the target.
     */
    @POST("v3/collection/{collection_uuid}/share")
    suspend fun shareCollection(
        @Path("collection_uuid") collectionId: String
    ): Response<ServerResponse<BaseModel>>

    @POST("v3/collection/{collection_uuid}/clone")
    suspend fun cloneCollection(
        @Path("collection_uuid") collectionId: String
    ): Response<ServerResponse<BaseModel>>

    /**
     * The import token goes in the query string, and the reply uses ModCollectionImportData rather
     * than a collection model.
     */
    @GET("v3/collection/import")
    suspend fun importCollection(
        @Query("token") token: String
    ): Response<ServerResponse<ModCollectionImportData>>

    // Item APIs
    @GET("v3/{id}/items")
    suspend fun getItemsPage(
        @Path("id") id: Int,
        @Query("sort_by") sortBy: String,
        @Query("page") page: Int,
        @Query("num") num: Int
    ): Response<ResponseDataList<ModItemModel>>

    @GET
    suspend fun fetchItemPageByUrl(
        @Url url: String
    ): Response<ResponseDataList<ModItemModel>>

    @GET
    suspend fun fetchItemsByUrl(
        @Url url: String
    ): Response<ResponseList<ModItemModel>>

    /**
     * Looks up an item by its numeric id on a v1 path; getItemByUuid is the v3 counterpart that
     * takes a UUID.
     */
    @GET("v1/item/{id}")
    suspend fun getItem(
        @Path("id") id: Int
    ): Response<ServerResponse<ModItemModel>>

    @GET("v3/item/{uuid}")
    suspend fun getItemByUuid(
        @Path("uuid") uuid: String
    ): Response<ServerResponse<ModItemModel>>

    /**
     * The segment 14 is fixed in the path, so this call takes no parameters.
     */
    @GET("v3/items/featured/14")
    suspend fun getFeaturedItems(): Response<ResponseList<HomeItemModel>>

    /**
     * When categoryId is null, Retrofit leaves cate_id out of the query string, so the search is
     * not filtered by category.
     */
    @GET("v3/items/search")
    suspend fun searchItems(
        @Query("q") query: String,
        @Query("cate_id") categoryId: Int?
    ): Response<ResponseList<ModItemModel>>

    @GET("v3/item/{item_uuid}/related")
    suspend fun getRelatedItems(
        @Path("item_uuid") itemUuid: String
    ): Response<ResponseList<ModItemModel>>

    /**
     * Like and unlike share one path and differ only in the HTTP verb (POST adds, DELETE removes);
     * likeCollection and unlikeCollection follow the same pattern.
     */
    @POST("v3/item/{item_uuid}/like")
    suspend fun likeItem(
        @Path("item_uuid") itemUuid: String
    ): Response<ServerResponse<BaseModel>>

    @DELETE("v3/item/{item_uuid}/like")
    suspend fun unlikeItem(
        @Path("item_uuid") itemUuid: String
    ): Response<ServerResponse<BaseModel>>

    /**
     * Uses PUT, whereas markItemInstalled uses POST on a sibling path.
     */
    @PUT("v3/item/{item_uuid}/downloaded")
    suspend fun markItemDownloaded(
        @Path("item_uuid") itemUuid: String
    ): Response<ServerResponse<BaseModel>>

    /**
     * Takes a numeric client id, not a UUID, and returns a paged list.
     */
    @GET("v3/user/{client_id}/installed_items")
    suspend fun getInstalledItems(
        @Path("client_id") clientId: Long,
        @Query("page") page: Int,
        @Query("num") num: Int
    ): Response<ResponseDataList<ModItemModel>>

    @POST("v3/item/{item_uuid}/installed")
    suspend fun markItemInstalled(
        @Path("item_uuid") itemUuid: String
    ): Response<ServerResponse<BaseModel>>

    @POST("v3/collection/{collection_uuid}/like")
    suspend fun likeCollection(
        @Path("collection_uuid") collectionId: String
    ): Response<ServerResponse<BaseModel>>

    @DELETE("v3/collection/{collection_uuid}/like")
    suspend fun unlikeCollection(
        @Path("collection_uuid") collectionId: String
    ): Response<ServerResponse<BaseModel>>

    // Comment APIs
    @GET("v3/item/{item_uuid}/comments")
    suspend fun getItemComments(
        @Path("item_uuid") itemId: String,
        @Query("page") page: Int,
        @Query("num") num: Int
    ): Response<ResponseDataList<CommentModel>>

    /**
     * The comment content goes in a JSON body built from the map, and the created CommentModel
     * comes back in the reply.
     */
    @POST("v3/item/{item_uuid}/comment")
    suspend fun commentOnItem(
        @Path("item_uuid") itemId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ServerResponse<CommentModel>>

    /**
     * Pages through comments with page and num, the same way getItemComments does.
     */
    @GET("v3/collection/{collection_uuid}/comments")
    suspend fun getCollectionComments(
        @Path("collection_uuid") collectionId: String,
        @Query("page") page: Int,
        @Query("num") num: Int
    ): Response<ResponseDataList<CommentModel>>

    @POST("v3/collection/{collection_uuid}/comment")
    suspend fun commentOnCollection(
        @Path("collection_uuid") collectionId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ServerResponse<CommentModel>>

    /**
     * Request comments use a v1 path with an Int id, not a UUID.
     */
    @GET("v1/request/{request_id}/comments")
    suspend fun getRequestComments(
        @Path("request_id") requestId: Int,
        @Query("page") page: Int,
        @Query("num") num: Int
    ): Response<ResponseDataList<CommentModel>>

    // Report v3 APIs
    @POST("v3/item/{item_uuid}/report")
    suspend fun reportItem(
        @Path("item_uuid") itemId: String,
        @Body request: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ServerResponse<BaseModel>>

    // Request APIs
    @GET("v1/requests")
    suspend fun getRequests(
        @Query("page") page: Int,
        @Query("num") limit: Int = 20,
        @Query("sort") sort: String = "newest"
    ): Response<ResponseDataList<RequestModel>>

    /**
     * Fetches a single request on a v2 path, while the other request endpoints are v1.
     */
    @GET("v2/request/{request_id}")
    suspend fun getRequest(
        @Path("request_id") requestId: Int
    ): Response<ServerResponse<RequestModel>>

    /**
     * Sent as form fields, so the body is URL-encoded rather than JSON.
     */
    @FormUrlEncoded
    @POST("v1/request")
    suspend fun createNewRequest(
        @Field("title") title: String,
        @Field("text") text: String,
        @Field("type") type: Int,
    ): Response<ServerResponse<RequestModel>>

    /**
     * Follow and unfollow share one path and differ only in POST versus DELETE.
     */
    @POST("v1/request/{request_id}/follow")
    suspend fun followRequest(
        @Path("request_id") requestId: Int
    ): Response<ServerResponse<BaseModel>>

    @DELETE("v1/request/{request_id}/follow")
    suspend fun unfollowRequest(
        @Path("request_id") requestId: Int
    ): Response<ServerResponse<BaseModel>>

    /**
     * The text is sent as a form field; the reply carries only a BaseModel, not the new comment.
     */
    @FormUrlEncoded
    @POST("v1/request/{item_id}/comment")
    suspend fun commentOnRequest(
        @Path("item_id") itemId: Int,
        @Field("text") text: String
    ): Response<ServerResponse<BaseModel>>

    /**
     * Returns a single MyRequest object, not a list.
     */
    @GET("v1/my_requests")
    suspend fun getMyRequests(
        @Query("type") type: String
    ): Response<ServerResponse<MyRequest>>

    // Others
    @FormUrlEncoded
    @POST("v2/notification")
    suspend fun registerNotificationToken(
        @Field("token") token: String
    ): Response<ServerResponse<BaseModel>>

    @DELETE("v2/support/{messageId}")
    suspend fun deleteSupportMessage(
        @Path("messageId") messageId: Int
    ): Response<ServerResponse<BaseModel>>

    @Multipart
    @POST("v2/user/me")
    suspend fun updateProfile(
        @Part largeImage: MultipartBody.Part?,
        @Part mediumImage: MultipartBody.Part?,
        @Part thumbnailImage: MultipartBody.Part?,
        @Part roundImage: MultipartBody.Part?,
        @Part data: MultipartBody.Part?,
    ): Response<ServerResponse<UserModel>>

    /**
     * The page is wrapped in ServerResponse<ConversationModel>, not in a list envelope.
     */
    @GET("v2/conversation/admin")
    suspend fun getConversationsAdmin(
        @Query("page") page: Int,
        @Query("num") num: Int
    ): Response<ServerResponse<ConversationModel>>

    /**
     * The timestamp is placed into the path as a string, and Retrofit URL-encodes it as a path
     * segment.
     */
    @GET("v2/conversation/{conversationId}/messages/from/{timestamp}")
    suspend fun getMessagesSince(
        @Path("conversationId") conversationId: Int,
        @Path("timestamp") timestamp: String
    ): Response<ResponseList<ConversationMessageModel>>

    /**
     * The message text is a form field; the stored message comes back as ConversationMessageModel.
     */
    @FormUrlEncoded
    @POST("v2/conversation/{conversationId}/messages")
    suspend fun sendMessage(
        @Path("conversationId") conversationId: Int,
        @Field("message") message: String,
    ): Response<ServerResponse<ConversationMessageModel>>

    @PUT("v2/conversation/{conversationId}/messages/{messageId}/read")
    suspend fun markMessageRead(
        @Path("conversationId") conversationId: Int,
        @Path("messageId") messageId: Int
    ): Response<ServerResponse<BaseModel>>

    /**
     * Takes no parameters; SignatureInterceptor sends the refresh token as the bearer credential
     * on URLs that contain /token_refresh.
     */
    @POST("v3/token_refresh")
    suspend fun refreshToken(): Response<ServerResponse<UserModel>>

    /**
     * Named ApiServiceProvider, which TokenAuthenticator uses to reach createService.
     */
    companion object ApiServiceProvider {
        // @Volatile makes a write from one thread visible to the unlocked first read in
        // getInstance.
        @Volatile
        private var instance: ApiService? = null

        /**
         * Creates new Retrofit/OkHttp client instance.
         */
        @Synchronized
        fun createService(includeAuthenticator: Boolean = true): ApiService {
            // Every call builds a new OkHttp client and Retrofit proxy; only getInstance caches
            // the result.
            return synchronized(this) {
                // SignatureInterceptor is an application interceptor, so it signs each call before
                // any network handling.
                val client = OkHttpClient.Builder()
                    .addInterceptor(SignatureInterceptor())
                    .apply {
                        // OkHttp asks the authenticator only after a 401 response. When this flag
                        // is false, a 401 is returned to the caller unchanged.
                        if (includeAuthenticator) {
                            authenticator(TokenAuthenticator())
                        }
                    }.connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build()

                // The !! throws a NullPointerException if AppConfig returns null, and Retrofit
                // also rejects a base URL that does not end in a slash.
                val retrofit = Retrofit.Builder()
                    .baseUrl(AppConfig.getBaseUrl()!!)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

                // Retrofit returns a dynamic proxy that turns each annotated call into an HTTP
                // request.
                retrofit.create(ApiService::class.java)
            }
        }

        /**
         * Returns the shared instance, creating it on first use.
         */
        fun getInstance(): ApiService {
            // Once the instance is set, this fast path returns it without taking the lock.
            return instance ?: synchronized(this) {
                // The second check inside the lock means that when two threads race past the fast
                // path, only one client is built.
                instance ?: createService().also { instance = it }
            }
        }
    }
}
