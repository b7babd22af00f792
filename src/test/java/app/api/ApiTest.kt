/*
 * Exercises Api against a local BackendServer under Robolectric. Each test runs after a fresh
 * sign-in, then calls endpoints and checks the decoded envelope (status, data, message) or the
 * requests the server recorded. A single server is shared by the whole process, so recorded
 * requests and server-side state accumulate from test to test.
 */
package app.api

import app.session.UserSession
import com.cytetra.mastercraft.AppHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

/**
 * Started lazily on first use and never shut down here.
 */
private val server by lazy { BackendServer().also { it.start() } }

@RunWith(RobolectricTestRunner::class)
class ApiTest {

    private val api = Api()

    /**
     * Runs before each test. The base URL has to be set before any call, and the signed-in user
     * becomes the session user whose access token later requests carry.
     */
    @Before
    fun pointAtTheStandIn() = runBlocking {
        AppHost.pointAt(server.url())
        UserSession.current().user = api.signIn("google-mira")!!.data
    }

    @Test
    fun homeModAndPageComeBackDecoded() = runBlocking {
        val home = api.home()!!.data!!
        assertTrue(home.any { it.type == "banner" && !it.items.isNullOrEmpty() })

        val mod = api.getItemDetail("mod-castle-map")!!.data!!
        assertEquals("Castle on the Cliff", mod.name)
        assertEquals("files/castle-on-the-cliff.mcworld", mod.files!![0].path)

        // Exactly 3 items come back and hasNext is true, so the server holds more than that page.
        val page = api.getItemsByType(0, "newest", 1, 3)!!.data!!
        assertEquals(3, page.items!!.size)
        assertTrue(page.hasNext)
    }

    @Test
    fun collectionIsCreatedChangedAndDeleted() = runBlocking {
        assertEquals(200, api.createCollection("Trip", "ships", null, listOf("mod-castle-map"), null, true)!!.status)
        // createCollection is checked only for its status, so the new collection's uuid is found
        // by name in the user's own list.
        val uuid = api.itemUserCollectionList(1, 20, "newest", UserSession.current().user!!.id)!!
            .data!!.items!!.single { it.name == "Trip" }.uuid!!

        api.updateCollection(uuid, name = "Sea trip", hasPublic = false)
        val changed = api.getCollectionDetail(uuid)!!.data!!
        assertEquals("Sea trip", changed.name)
        assertFalse(changed.hasPublic!!)
        assertEquals(listOf("mod-castle-map"), changed.items!!.map { it.uuid })

        api.deleteCollection(uuid)
        // After deletion, the detail call still returns an envelope, with status 404, rather than
        // null.
        assertEquals(404, api.getCollectionDetail(uuid)!!.status)
    }

    @Test
    fun commentIsPostedAndListed() = runBlocking {
        assertEquals("Nice walls", api.sendCommentItem("mod-more-tools", "Nice walls")!!.data!!.text)
        val comments = api.getCommentsItem("mod-more-tools", 1, 20)!!.data!!.items!!
        assertEquals("Nice walls", comments.first().text)
        assertEquals("Mira Stone", comments.first().createBy.displayName)
    }

    @Test
    fun requestsAreSignedAndAuthorized() = runBlocking {
        api.likeItem("mod-castle-map")
        // last picks the newest like request, since the shared server keeps requests from earlier
        // tests.
        val sent = server.requests().last { it.path!!.endsWith("mod-castle-map/like") }
        assertEquals("Bearer " + UserSession.current().user!!.accessToken, sent.getHeader("Authorization"))
        assertFalse(sent.getHeader("X-Signature").isNullOrBlank())
        assertNotNull(sent.getHeader("X-Expires"))
        assertEquals("85", sent.getHeader("Version-Code"))
    }

    @Test
    fun errorBodyDecodesIntoTheEnvelope() = runBlocking {
        val missing = api.getItemDetail("no-such-mod")!!
        assertEquals(404, missing.status)
        assertNull(missing.data)
        assertEquals("No such item", missing.message)
    }

    @Test
    fun expiredTokenIsRefreshedOnceAndTheCallRetried() = runBlocking {
        val old = UserSession.current().user!!.accessToken
        // The server rejects the current tokens. The like must still succeed, leave a new access
        // token in the session, and cause exactly one token_refresh request, a count that holds
        // only if no earlier test on the shared server refreshed.
        server.expireTokens()
        assertEquals(200, api.likeCollection("col-survival")!!.status)
        val fresh = UserSession.current().user!!.accessToken
        assertTrue(fresh != old)
        assertEquals(1, server.requests().count { it.path!!.endsWith("token_refresh") })
    }
}
