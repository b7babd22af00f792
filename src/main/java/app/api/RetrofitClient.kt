package app.api

import app.config.AppConfig
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The raw fetch: any URL with the given headers, the body streamed as it comes. */
interface RetrofitClient {

    @Streaming
    @GET
    suspend fun create(@HeaderMap headers: Map<String, String>, @Url url: String): Response<ResponseBody>

    object Factory {
        private val client by lazy {
            Retrofit.Builder().baseUrl(AppConfig.getBaseUrl()!!).client(OkHttpClient()).build()
                .create(RetrofitClient::class.java)
        }

        fun getInstance(): RetrofitClient = client
    }
}
