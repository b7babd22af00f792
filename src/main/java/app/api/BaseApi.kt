package app.api

import app.session.UserSession

/** What every Api call shares: the headers a plain fetch sends, which carry the signed-in user. */
open class BaseApi {

    fun getHeader(): Map<String, String> =
        UserSession.current().user?.accessToken?.let { mapOf("Authorization" to "Bearer $it") } ?: emptyMap()
}
