/*
 * Drives MainActivity under Robolectric against a local BackendServer. The tests cover start-up to
 * the home tab, recreation keeping the shown tab, opening an add-on from a home row and
 * refreshing, a configured promotion, and the error layout when nothing answers. Each test starts
 * its own server and points the base URL at it before the activity is built. It waits on the main
 * looper through AppHost.idleUntil and shuts the server down once the answers it needs have
 * arrived.
 */
package com.cytetra.mastercraft.screen

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import android.widget.TextView
import app.session.UserSession
import androidx.recyclerview.widget.RecyclerView
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.cytetra.mastercraft.screen.lorroZo.LorroZoFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsToTheHomeTabWithTheServedSections() {
        val server = BackendServer().apply { start() }
        AppHost.pointAt(server.url())

        // setup() takes the activity through create, start and resume, but the home list loads
        // afterwards, so the test waits for more than two rows.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.viewList)
        AppHost.idleUntil { (list.adapter?.itemCount ?: 0) > 2 }
        // Shutting down before the assertions is enough, since the rows are already in the
        // adapter.
        server.shutdown()

        val tabs = activity.findViewById<BottomNavigationView>(R.id.main_tab_navigation)
        assertEquals(5, tabs.menu.size())
        assertEquals(R.id.navigation_tab_home, tabs.selectedItemId)
        // header, promotion, then the catalogue's banner, categories, two lists, collections, creators, with the
        // empty ad slots (-10000) Home asks for at 4 and 8
        assertEquals(listOf(0, 108, 1, 2, -10000, 3, 3, 4, -10000, 5), (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) })
    }

    @Test
    fun afterTheActivityIsRecreatedTheTabShownStaysAndTheOthersOpen() {
        val server = BackendServer().apply { start() }
        // Starts signed out explicitly, because the session and cached user outlive earlier tests
        // in the process.
        AppHost.startSignedOut(server.url())
        AppHost.openTab(R.id.navigation_tab_search, R.id.edit_text_search)
        // recreate rebuilds the activity through its lifecycle and the controller then holds the
        // new instance, which is why the activity is fetched again.
        AppHost.launched.recreate()
        val activity = AppHost.launched.get() as FragmentActivity
        AppHost.idleUntil(2_000) { false }
        assertTrue(activity.findViewById<View>(R.id.edit_text_search)?.isShown == true)
        assertEquals(R.id.navigation_tab_search, activity.findViewById<BottomNavigationView>(R.id.main_tab_navigation).selectedItemId)

        // After recreation, another tab must still open: the search field leaves, and the primary
        // child's graph id equals the request tab's id.
        AppHost.tap(activity.findViewById(R.id.navigation_tab_request))
        AppHost.idleUntil { activity.findViewById<View>(R.id.edit_text_search)?.isShown != true }
        server.shutdown()
        assertTrue(activity.findViewById<View>(R.id.edit_text_search)?.isShown != true)
        assertEquals(R.id.navigation_tab_request, AppHost.screen(activity).childFragmentManager.primaryNavigationFragment!!.findNavController().graph.id)
    }

    @Test
    fun anAddOnInTheRowAfterAnAdSlotOpensAndAPullKeepsTheRows() {
        val server = BackendServer().apply { start() }
        AppHost.startSignedOut(server.url())
        val activity = AppHost.launch()
        val list = activity.findViewById<RecyclerView>(R.id.viewList)
        AppHost.idleUntil { (list.adapter?.itemCount ?: 0) > 2 }
        // The list is laid out so that the row at position 5 has a bound holder to search.
        AppHost.layOut(list)

        // the "Maps" list, right after the ad slot at 4
        AppHost.tap(AppHost.withText(list.findViewHolderForAdapterPosition(5)!!.itemView, "Castle on the Cliff").single())
        AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment }
        // The detail screen receives the tapped item as the serializable argument mod_item.
        assertEquals("mod-castle-map", (AppHost.screen(activity).requireArguments().getSerializable("mod_item") as ModItemModel).uuid)
        activity.onBackPressedDispatcher.onBackPressed()
        AppHost.idleUntil { AppHost.screen(activity) is MainFragment }
        AppHost.pullToRefresh(activity.findViewById(R.id.swipe_refresh_layout))
        // The server is this test's own, so two featured requests mean the start load plus the
        // pull.
        AppHost.idleUntil { server.requests().count { it.path!!.startsWith("/v3/items/featured") } == 2 }
        // The extra second lets the refreshed answer reach the adapter before the server closes.
        AppHost.idleUntil(1_000) { false }
        server.shutdown()

        val home = activity.findViewById<RecyclerView>(R.id.viewList)
        AppHost.layOut(home)
        // The same view types after the refresh mean the ad slots were not added twice, and the
        // row after the slot at 4 still reads Maps.
        assertEquals(listOf(0, 108, 1, 2, -10000, 3, 3, 4, -10000, 5), (0 until home.adapter!!.itemCount).map { home.adapter!!.getItemViewType(it) })
        assertEquals(listOf("Maps"), AppHost.withText(home.findViewHolderForAdapterPosition(5)!!.itemView, "Maps").map { it.text.toString() })
    }

    @Test
    fun configuredPromotionShowsOnceTheHomeTabIsUp() {
        val server = BackendServer().apply { start() }
        AppHost.pointAt(server.url())
        // Set after pointAt and before the activity is built, so the start reads this JSON as the
        // in_app value.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("in_app" to
            """{"image":"images/promo.png","title":"Try Pets","description":"New pets","url":"https://pets.example","submitBtn":"Get"}"""))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("inapp") != null }
        server.shutdown()

        val promotion = activity.supportFragmentManager.findFragmentByTag("inapp")!!
        assertEquals("Try Pets", promotion.requireView().findViewById<TextView>(R.id.text_view_title).text)
        // A last in-app time above zero shows the time was recorded once the promotion appeared.
        assertTrue(UserSession.current().getLastInAppTime() > 0)
    }

    @Test
    fun unreachableServerShowsTheErrorLayout() {
        // Starting then stopping the server yields a loopback URL with nothing listening, so every
        // request fails.
        val closed = MockWebServer().apply { start(); shutdown() }
        AppHost.pointAt(closed.url("/").toString())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val error = activity.findViewById<View>(R.id.layout_error)
        AppHost.idleUntil { error.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, error.visibility)
    }
}
