package com.cytetra.mastercraft.screen

import android.view.View
import com.cytetra.mastercraft.AppHost
import com.cytetra.mastercraft.R
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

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
