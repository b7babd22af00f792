package com.cytetra.mastercraft

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command (`mvn -P start test -DskipTests`): starts the backend stand-in on a loopback
 * port, points the app's base URL at it, launches the application and the launcher activity that
 * the manifest names as Android would, lets the main looper settle, prints the visible screen's
 * text view by view and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val server = BackendServer().apply { start() }
        println("backend stand-in: ${server.url()}")
        AppHost.pointAt(server.url())
        val activity = AppHost.launch()
        val list = activity.findViewById<RecyclerView>(R.id.viewList)
        // More than two rows means the catalogue arrived; the error layout ends the wait too, so
        // an unreachable backend still prints a screen.
        AppHost.idleUntil { (list.adapter?.itemCount ?: 0) > 2 || activity.findViewById<View>(R.id.layout_error).isShown }
        AppHost.idleUntil(2_000) { false }  // the pictures

        val decor = activity.window.decorView
        println("screen: ${activity.javaClass.simpleName}")
        printTexts(decor)
        // Only a dialog still showing is printed and drawn.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        dialog?.window?.decorView?.let { println("dialog:"); printTexts(it) }

        // The decor's size after layout; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A device draws frame after frame: the pictures fade in from the first one drawn.
        decor.draw(canvas)
        AppHost.idleUntil(1_000) { false }
        decor.draw(canvas)
        dialog?.window?.decorView?.let {
            // 0x80 is half-transparent black over the screen, as the dim behind a dialog.
            canvas.drawARGB(0x80, 0, 0, 0)
            // The dialog is drawn centred on the screen.
            canvas.translate((decor.width - it.width) / 2f, (decor.height - it.height) / 2f)
            it.draw(canvas)
        }
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/screen.png (${bitmap.width}x${bitmap.height})")
        server.shutdown()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) {
            // A text view without an id is named by its class.
            val name = if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)
            println("  $name: ${view.text.toString().replace("\n", " ")}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Run through JUnit so the exit code tells the outcome: 0 when the test passed, 1
            // otherwise.
            val result = JUnitCore().run(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
