package app.image

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** The app's image requests: Glide's request manager for a screen. */
typealias GlideRequests = RequestManager

/** Reaches the app's Glide image loader. */
object ImageLoader {
    operator fun get(context: Context): Glide = Glide.get(context)

    fun with(fragment: Fragment): GlideRequests = Glide.with(fragment)

    fun with(context: Context): GlideRequests = Glide.with(context)

    fun fromActivity(activity: Activity): GlideRequests = Glide.with(activity)

    fun loadUrl(requests: GlideRequests?, url: String?, view: ImageView?) = ImageBindings.helper.loadUrl(requests, url, view)

    fun loadUri(requests: GlideRequests?, uri: Uri?, view: ImageView?) = ImageBindings.helper.loadUri(requests, uri, view)
}
