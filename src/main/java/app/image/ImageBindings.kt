/*
 * Wraps Glide loads into ImageViews behind one shared, stateless helper. Each method builds a
 * request from a nullable RequestManager, a source and a target view. Every method returns without
 * loading when the RequestManager or view is null. Every request caches to disk with
 * DiskCacheStrategy.ALL, bypasses the memory cache and cross-fades in. The methods differ only in
 * source type, null-url handling, placeholder and transformations.
 */
package app.image

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.cytetra.mastercraft.R

object ImageBindings {

    /**
     * Single instance that callers such as AppPromoBanner reach through ImageBindings.helper; the
     * helper holds no fields, so one instance serves every view.
     */
    val helper = ImageBindingHelper()

    class ImageBindingHelper {
        
        // Loads a Uri with centerCrop, then applies the circle-crop options on top; a null uri is
        // not filtered out and still goes to Glide.
        fun loadUri(requestManager: RequestManager?, uri: Uri?, view: ImageView?) {
            if (requestManager == null || view == null) return

            requestManager
                .load(uri)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(view)

        }

        // Same request chain as loadUri but for a string URL; a null url likewise still reaches
        // Glide.
        fun loadUrl(requestManager: RequestManager?, url: String?, view: ImageView?) {
            if (requestManager == null || view == null) return

            requestManager
                .load(url)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(view)

        }

        fun loadCircle(
            requestManager: RequestManager?,
            url: String?,
            view: ImageView?
        ) {
            // Unlike loadUri and loadUrl, a null url ends the call here, so the view keeps
            // whatever drawable it already showed.
            if (requestManager == null || view == null || url == null) return

            requestManager
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(CenterCrop())
                .into(view)

        }

        fun loadWithPlaceholder(
            requestManager: RequestManager?,
            url: String?,
            radius: Int,
            view: ImageView?,
            placeholder: Int = R.drawable.placeholder
        ) {
            // A null url is not filtered here and still goes to Glide with the placeholder set.
            if (requestManager == null || view == null) return

            requestManager
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(placeholder)
                .transform(CenterCrop(), RoundedCorners(radius))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view)

        }

        fun loadCirclePlaceholder(
            requestManager: RequestManager?,
            url: String?,
            view: ImageView?
        ) {
            // Like loadCircle but with the default placeholder and without the null-url check.
            if (requestManager == null || view == null) return

            requestManager
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(R.drawable.placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(CenterCrop())
                .into(view)

        }

        fun loadResource(
            requestManager: RequestManager?,
            resourceId: Int,
            view: ImageView?
        ) {
            // The drawable resource is loaded with no transformation, so its scaling comes from
            // the ImageView itself.
            if (requestManager == null || view == null) return

            requestManager
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view)

        }

        fun loadPlain(
            requestManager: RequestManager?,
            url: String?,
            view: ImageView?
        ) {
            // Also returns early on a null url; the image is loaded without any transformation.
            if (requestManager == null || view == null || url == null) return

            requestManager
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view)

        }

    }


}
