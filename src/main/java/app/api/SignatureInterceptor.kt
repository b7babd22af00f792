/*
 * Adds signing, device and authorization headers to each outgoing request before it is sent. It
 * builds one newline-separated string from the method, Content-MD5, content type, body text, an
 * expiry time and the path with its query, signs that string with HmacSigner, and sends the result
 * with the expiry and access key as headers. The bearer token is chosen from UserSession on every
 * call.
 */
package app.api

import android.provider.Settings
import app.session.UserSession
import com.cytetra.mastercraft.MCApplication
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

class SignatureInterceptor : Interceptor {
    @Synchronized
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Calculate signature
        val BASE_API_KEY = "YOUR_ACCESS_KEY"
        val BASE_SECRET_KEY = "YOUR_SECRET_KEY"
        // The path and query are always joined by "?", even without a query; for example,
        // /v2/user/5 becomes "/v2/user/5?".
        val pathAndQuery = (originalRequest.url.encodedPath ?: "") + "?" + (originalRequest.url.encodedQuery ?: "")
        // Both values are empty when the header or the body is missing, as for a GET.
        val contentMD5 = originalRequest.header("Content-MD5") ?: ""
        val contentType = originalRequest.body?.contentType()?.toString() ?: ""
        // The body is copied into a new buffer and read back as UTF-8 text so it can become part
        // of the signed string.
        val bodyString = Buffer().also { buffer ->
            originalRequest.body?.writeTo(buffer)
        }.readUtf8()
        // The expiry is the current time in seconds plus one hour; for example, a time of 1000
        // gives 4600. The same value is sent in X-Expires.
        val expires = (System.currentTimeMillis() / 1000) + 3600
        // Any change to the order or the separators of these fields changes the signature.
        val stringToSignature = StringBuilder()
            .append(originalRequest.method).append("\n")
            .append(contentMD5).append("\n")
            .append(contentType).append("\n")
            .append(bodyString).append("\n")
            .append(expires).append("\n")
            .append("${"\n"}").append(pathAndQuery)
            .toString()
        // The signature is trimmed before it is added as a header.
        val signature = HmacSigner.sign(stringToSignature, BASE_SECRET_KEY)

        // Add signing and device headers
        val requestBuilder = originalRequest.newBuilder()
            .addHeader("X-Expires", "$expires")
            .addHeader("X-Access-Key", BASE_API_KEY)
            .addHeader("X-Signature", signature.trim())
            .addHeader("X-Device-ID", Settings.Secure.getString(MCApplication.getApplication()?.contentResolver, Settings.Secure.ANDROID_ID))
            .addHeader("Version-Code", "85")
            .method(originalRequest.method, originalRequest.body)

        // Use the access token; token refresh calls and users without one fall back to the refresh token
        if (!originalRequest.url.toString().contains("/token_refresh") &&
            !UserSession.getSession()?.getUser()?.accessToken.isNullOrBlank()
        ) {
            // header() replaces any existing Authorization value, whereas addHeader above appends.
            // If the user has neither token, no Authorization header is sent.
            requestBuilder.header("Authorization", "Bearer ${UserSession.getSession()?.getUser()?.accessToken}")
        } else if (!UserSession.getSession()?.getUser()?.refreshToken.isNullOrBlank()) {
            // This branch runs for token_refresh calls, and for other calls when the access token
            // is blank.
            requestBuilder.header("Authorization", "Bearer ${UserSession.getSession()?.getUser()?.refreshToken}")
        }

        // Return the signed response for continue to go through
        return chain.proceed(requestBuilder.build())
    }
}
