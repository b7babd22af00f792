/*
 * Robolectric tests drive the app's Search tab against a local BackendServer. Each test types a
 * word or taps a recent-search chip, waits for the result list to fill, and then checks three
 * things: the names shown, the requests the server recorded, and the search history that
 * DataCacheRepository keeps. AppHost is pointed at the server's URL before each test, and the
 * server shuts down after it.
 */
package com.cytetra.mastercraft.screen.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cache.DataCacheRepository
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.screen.lorroZo.LorroZoFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class SearchTabTest {

    private val server = BackendServer().apply { start() }

    @Before
    fun pointAtTheStandIn() = AppHost.pointAt(server.url())

    @After
    fun stop() = server.shutdown()

    /** Launches the app and taps the Search tab. */
    private fun searchTab() = AppHost.openTab(R.id.navigation_tab_search, R.id.edit_text_search)

    private fun search(screen: View, word: String) {
        val field = screen.findViewById<EditText>(R.id.edit_text_search)
        field.setText(word)
        // The search runs through the editor action, just as the keyboard's search key would
        // trigger it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun names(screen: View): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.list_item)
        // Only rows the RecyclerView has created are children, so the list is laid out first. Rows
        // without a nameText view are dropped by mapNotNull.
        AppHost.layOut(list)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.nameText)?.text?.toString() }
    }

    /**
     * Keeps arrival order, so a test can compare a sequence of requests, such as a plain search
     * followed by the filtered one.
     */
    private fun requestsTo(path: String) = server.requests().filter { it.path!!.contains(path) }.map { it.path!! }

    @Test
    fun aSearchListsTheMatchesKeepsTheWordAndOpensAResult() {
        val (activity, screen) = searchTab()
        search(screen, "medieval")
        AppHost.idleUntil { names(screen).isNotEmpty() }

        // Sorted because the tests do not rely on the order of the rows.
        assertEquals(listOf("Castle on the Cliff", "Knight Skin", "Pixel Textures"), names(screen).sorted())
        assertEquals(listOf("medieval"), runBlocking { DataCacheRepository.getInstance().getSearchHistory() })
        AppHost.tap(AppHost.withText(screen, "Knight Skin").single())
        AppHost.idleUntil { AppHost.screen(activity) is LorroZoFragment }
    }

    @Test
    fun aRecentSearchChipSearchesAgain() {
        runBlocking { listOf("pets", "castle").forEach { DataCacheRepository.getInstance().addSearchKeyword(it) } }
        val (_, screen) = searchTab()
        AppHost.idleUntil { AppHost.withText(screen, "pets").isNotEmpty() }
        // The list is built as the "castle" matches followed by the "pets" matches, so equality
        // proves that each chip appears exactly once with that text.
        assertEquals(listOf("castle", "pets"), AppHost.withText(screen, "castle").plus(AppHost.withText(screen, "pets")).map { it.text.toString() })

        AppHost.tap(AppHost.withText(screen, "pets").single())
        AppHost.idleUntil { names(screen).isNotEmpty() }
        assertEquals(listOf("Pets Addon"), names(screen))
        assertEquals("pets", screen.findViewById<EditText>(R.id.edit_text_search).text.toString())
    }

    @Test
    fun theCategoryFilterNarrowsTheSearchAndTintsItsButton() {
        val (activity, screen) = searchTab()
        search(screen, "medieval")
        AppHost.idleUntil { names(screen).size == 3 }

        AppHost.tap(screen.findViewById(R.id.image_view_filter))
        // Finds the SearchFragment that owns the search field, because the filter sheet lives in
        // that fragment's childFragmentManager.
        val searchFragment = androidx.fragment.app.FragmentManager.findFragment<SearchFragment>(screen.findViewById(R.id.edit_text_search))
        // The sheet is added under the tag "search_filter". Waiting until its view exists keeps
        // requireView below from failing.
        AppHost.idleUntil { searchFragment.childFragmentManager.findFragmentByTag("search_filter")?.view != null }
        val sheet = searchFragment.childFragmentManager.findFragmentByTag("search_filter")!!.requireView()
        AppHost.tap(AppHost.withText(sheet, "Skins").first())
        AppHost.idleUntil { names(screen) == listOf("Knight Skin") }

        // The first request is the plain search. Picking "Skins" repeats the same word with
        // cate_id=3 added.
        assertEquals(listOf("/v3/items/search?q=medieval", "/v3/items/search?q=medieval&cate_id=3"), requestsTo("items/search"))
        // PorterDuffColorFilter equality compares colour and mode, so this checks that the button
        // is tinted with R.color.success using MULTIPLY.
        assertEquals(android.graphics.PorterDuffColorFilter(activity.getColor(R.color.success), android.graphics.PorterDuff.Mode.MULTIPLY),
            screen.findViewById<android.widget.ImageView>(R.id.image_view_filter).colorFilter)
    }

    @Test
    fun aBlankSearchSendsNothingAndRecentSearchesKeepTheLastFive() {
        val (_, screen) = searchTab()
        search(screen, "   ")
        // The condition never holds, so the wait runs its whole 1_000 limit, which gives a stray
        // request time to be recorded.
        AppHost.idleUntil(1_000) { false }
        assertEquals(emptyList<String>(), requestsTo("items/search"))

        runBlocking { (1..6).forEach { DataCacheRepository.getInstance().addSearchKeyword("word $it") } }
        // Six words are added and five remain, newest first: "word 6" down to "word 2", with "word
        // 1" dropped.
        assertEquals((6 downTo 2).map { "word $it" }, runBlocking { DataCacheRepository.getInstance().getSearchHistory() })
    }
}
