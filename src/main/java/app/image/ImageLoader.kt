package app.image

import android.content.Context
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Reaches the app's Glide image loader. */
object ImageLoader {
    /**
     * Gives the shared Glide instance; the with overloads give request managers tied to a fragment
     * or context.
     */
    operator fun get(context: Context): Glide = Glide.get(context)

    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    fun with(context: Context): RequestManager = Glide.with(context)
}
