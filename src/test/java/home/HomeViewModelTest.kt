/*
 * Checks that HomeViewModel.refresh turns the featured-home reply into rows. A MockWebServer
 * answers once with seven sections, some empty and one of an unknown type. Only the sections with
 * content must remain, after a header row and a 108 row, and the request must go to
 * /v3/items/featured/14.
 */
package home

import com.cytetra.mastercraft.AppHost
import constants.ListState
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {

    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun keepsSectionsWithContentAndPutsTheFixedRowsFirst() {
        val item = """{"id":1,"uuid":"u1","name":"A","cat_id":1,"image_files":[]}"""
        server.enqueue(MockResponse().setBody("""{"status":200,"data":[
            {"type":"list","title":"empty list","items":[]},
            {"type":"banner","title":"banner","items":[$item]},
            {"type":"ads","title":"unknown","items":[$item]},
            {"type":"top-cat","title":"categories"},
            {"type":"collection","title":"no collections"},
            {"type":"top-user","title":"no users","users":[]},
            {"type":"list","title":"list","items":[$item]}]}"""))
        server.start()
        AppHost.pointAt(server.url("/").toString())

        val viewModel = HomeViewModel()
        viewModel.refresh()
        AppHost.idleUntil { viewModel.uiState.value == ListState.DONE }

        // Of the seven sections, banner, top-cat and the non-empty list remain; ads is dropped
        // despite having an item, and top-cat stays without any items.
        assertEquals(listOf("header", "108", "banner", "top-cat", "list"), viewModel.items.value!!.map { it.type })
        assertEquals("/v3/items/featured/14", server.takeRequest().path)
    }
}
