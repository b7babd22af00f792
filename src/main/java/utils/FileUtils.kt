package utils

import android.content.Context
import java.io.File

/**
 * Builds paths only; nothing is written to disk here.
 */
object FileUtils {

    /** A file named [name] for a picture the app makes, in the app's cache. */
    fun createImageFile(context: Context, name: String) = File(context.cacheDir, name)
}
