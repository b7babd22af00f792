/*
 * Handles 401 responses by refreshing the access token and retrying the request. It reads the
 * error body and continues only when the server status is 4000. It then calls refreshToken through
 * a new ApiService built without an authenticator, stores the new access token in the session and
 * the cache, and returns the original request with a new Authorization header. On any other
 * outcome it returns null, so OkHttp gives the 401 back to the caller. A failed refresh also calls
 * tokenExpired on MainActivity.
 */
package app.api

import app.cache.DataCacheRepository
import app.session.UserSession
import com.cytetra.mastercraft.repository.model.ServerResponse
import com.cytetra.mastercraft.screen.MainActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator : Authenticator {
    /**
     * Subclassing TypeToken keeps the full generic type ServerResponse<String>, which Gson needs
     * because generics are erased at runtime.
     */
    internal class ServerStringTypeToken : TypeToken<ServerResponse<String>>()
    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        /**
         * peekBody reads up to 2048 bytes without consuming the response, so the caller can still
         * read the body.
         */
        val responseString = response.peekBody(2048).string()
        println(responseString)
        /**
         * Any parse error turns into null, which means no retry.
         */
        val serverResponse = try {
            Gson().fromJson<ServerResponse<String>>(
                responseString, ServerStringTypeToken().type
            )
        } catch (ex: Exception) {
            null
        }

        if (serverResponse == null) {
            return null
        }

        /**
         * Only status 4000 leads to a refresh; any other status ends the retry.
         */
        if (serverResponse.status != 4000) {
            return null
        }

        return runBlocking {
            val newToken = refreshAccessToken()

            if (newToken.isNullOrBlank()) {
                // Token refresh failed, handle it directly
                MainActivity.instance?.get()?.tokenExpired()
                return@runBlocking null
            } else {
                // The new request copies the signed original's headers and replaces only
                // Authorization with the returned token string.
                return@runBlocking response.request.newBuilder()
                    .header("Authorization", newToken)
                    .build()
            }
        }
    }

    private suspend fun refreshAccessToken(): String? {
        // Leaving out the authenticator means a 401 from the refresh call cannot re-enter this
        // class.
        val apiService = ApiService.ApiServiceProvider.createService(includeAuthenticator = false)

        val response = apiService.refreshToken()

        // A missing body, missing data or blank token all yield null, which leads to tokenExpired.
        val newAccessToken = response.body()?.data?.accessToken
        if (newAccessToken.isNullOrBlank()) {
            return null
        }

        // The session user is updated in place and saved to the cache, so SignatureInterceptor
        // reads the new token on later calls.
        UserSession.getSession()?.getUser()?.accessToken = newAccessToken
        DataCacheRepository.getInstance()?.setUser(UserSession.getSession()?.getUser())

        return response.body()?.data?.accessToken
    }
}
