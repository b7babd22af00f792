package app.image

import android.net.Uri
import android.widget.ImageView
import b5.i_2
import b5.z_2
import com.cytetra.mastercraft.R
import d5.c_2
import k5.h_2
import u4.j_2

object ImageBindings {

    val helper = ImageBindingHelper()

    class ImageBindingHelper {
        
        fun loadUri(requestManager: GlideRequests?, uri: Uri?, view: ImageView?) {
            // A null request manager or view makes this a no-op, but a null uri is still passed
            // on.
            if (requestManager == null || view == null) return

            requestManager
                .E(uri)
                .I0()
                .h(j_2.c)
                .e0(true)
                .F0(c_2.i())
                .a(h_2.l0())
                .w0(view)

        }

        fun loadUrl(requestManager: GlideRequests?, url: String?, view: ImageView?) {
            if (requestManager == null || view == null) return

            requestManager
                .G(url)
                .I0()
                .h(j_2.c)
                .e0(true)
                .F0(c_2.i())
                .a(h_2.l0())
                .w0(view)

        }

        fun loadCircle(
            requestManager: GlideRequests?,
            url: String?,
            view: ImageView?
        ) {
            // Unlike loadUri and loadUrl, a null url also skips the request here.
            if (requestManager == null || view == null || url == null) return

            requestManager
                .G(url)
                .h(j_2.c)
                .e0(true)
                .F0(c_2.i())
                .h0(i_2())
                .w0(view)

        }

        fun loadWithPlaceholder(
            requestManager: GlideRequests?,
            url: String?,
            radius: Int,
            view: ImageView?,
            placeholder: Int = R.drawable.placeholder
        ) {
            // The url is not null-checked here, so the request runs even without one.
            if (requestManager == null || view == null) return

            requestManager
                .G(url)
                .h(j_2.c)
                .e0(true)
                .W(placeholder)
                .d1(i_2(), z_2(radius))
                .F0(c_2.i())
                .w0(view)

        }

        fun loadCirclePlaceholder(
            requestManager: GlideRequests?,
            url: String?,
            view: ImageView?
        ) {
            // As in loadWithPlaceholder, only the manager and view are required.
            if (requestManager == null || view == null) return

            requestManager
                .G(url)
                .h(j_2.c)
                .e0(true)
                .W(R.drawable.placeholder)
                .F0(c_2.i())
                .h0(i_2())
                .w0(view)

        }

        fun loadResource(
            requestManager: GlideRequests?,
            resourceId: Int,
            view: ImageView?
        ) {
            // The resource id is a plain Int, so there is nothing else to null-check.
            if (requestManager == null || view == null) return

            requestManager
                .F(resourceId)
                .h(j_2.c)
                .e0(true)
                .F0(c_2.i())
                .w0(view)

        }

        fun loadPlain(
            requestManager: GlideRequests?,
            url: String?,
            view: ImageView?
        ) {
            // All three inputs are required; any null skips loading entirely.
            if (requestManager == null || view == null || url == null) return

            requestManager
                .G(url)
                .h(j_2.c)
                .e0(true)
                .F0(c_2.i())
                .w0(view)

        }

    }


}
