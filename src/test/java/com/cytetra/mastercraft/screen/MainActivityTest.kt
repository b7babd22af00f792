package com.cytetra.mastercraft.screen

import android.view.View
import android.widget.TextView
import app.session.UserSession
import androidx.recyclerview.widget.RecyclerView
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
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

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.viewList)
        AppHost.idleUntil { (list.adapter?.itemCount ?: 0) > 2 }
        server.shutdown()

        val tabs = activity.findViewById<BottomNavigationView>(R.id.main_tab_navigation)
        assertEquals(5, tabs.menu.size())
        assertEquals(R.id.navigation_tab_home, tabs.selectedItemId)
        // header, promotion, then the catalogue's banner, categories, two lists, collections, creators
        assertEquals(listOf(0, 108, 1, 2, 3, 3, 4, 5), (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) })
    }

    @Test
    fun configuredPromotionShowsOnceTheHomeTabIsUp() {
        val server = BackendServer().apply { start() }
        AppHost.pointAt(server.url())
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("in_app" to
            """{"image":"images/promo.png","title":"Try Pets","description":"New pets","url":"https://pets.example","submitBtn":"Get"}"""))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.idleUntil { activity.supportFragmentManager.findFragmentByTag("inapp") != null }
        server.shutdown()

        val promotion = activity.supportFragmentManager.findFragmentByTag("inapp")!!
        assertEquals("Try Pets", promotion.requireView().findViewById<TextView>(R.id.text_view_title).text)
        assertTrue(UserSession.current().getLastInAppTime() > 0)
    }

    @Test
    fun unreachableServerShowsTheErrorLayout() {
        val closed = MockWebServer().apply { start(); shutdown() }
        AppHost.pointAt(closed.url("/").toString())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val error = activity.findViewById<View>(R.id.layout_error)
        AppHost.idleUntil { error.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, error.visibility)
    }
}
