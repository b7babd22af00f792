/*
 * Glide module that makes every request prefer RGB_565 decoding by default. That format uses two
 * bytes per pixel instead of four and has no alpha, so it roughly halves bitmap memory.
 */
package com.cytetra.mastercraft.common.util.image

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class CustomGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        //set Decode Format to RGB_565
        builder.setDefaultRequestOptions(
            RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
        )
        super.applyOptions(context, builder)
    }
}
