package app.image

import android.content.Context
import com.bumptech.glide.Glide

/** Reaches the app's Glide image loader. */
object ImageLoader {
    operator fun get(context: Context): Glide = Glide.get(context)
}
