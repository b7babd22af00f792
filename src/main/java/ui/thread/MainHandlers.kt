package ui.thread

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.RequiresApi

object MainHandlers {
    /**
     * Volatile so a value written on one thread is seen by reads on others.
     */
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Runs once, on first access to this object; a failure here leaves the object usable.
     */
    init {
        // Builds the main-thread handler context once; any failure is ignored.
        runCatching<HandlerDispatcher> { HandlerContext(createHandler(Looper.getMainLooper(), true)) }.getOrNull()
    }

    @JvmStatic
    @SuppressLint("NewApi")
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // Async message support was added in API 16.
        return if (async && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            createAsyncHandler(looper)
        } else {
            Handler(looper)
        }
    }

    @SuppressLint("NewApi", "DiscouragedPrivateApi")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun createAsyncHandler(looper: Looper): Handler {
        // The factory is reached by reflection so the call still compiles against older SDK stubs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28+, we can use the Handler.createAsync(Looper) factory.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        // Below API 28 the hidden three-argument constructor is tried; passing true marks its
        // messages async.
        try {
            // Find and invoke the Handler(Looper, Callback, boolean) constructor.
            return Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to a normal Handler.
        }
        // Messages from this Handler are not async.
        return Handler(looper)
    }
}
