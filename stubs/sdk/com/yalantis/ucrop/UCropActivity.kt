package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import kotlin.math.min

/**
 * Stand-in for uCrop's crop screen: it takes the largest centred area of the picked picture with
 * the asked aspect ratio at once (the real screen lets the user move it first), scales it down to
 * the maximum size, writes it as JPEG to the destination and answers as uCrop does.
 */
class UCropActivity : Activity() {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        try {
            val bytes = contentResolver.openInputStream(intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)!!)!!.use { it.readBytes() }
            val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: throw IllegalArgumentException("The picked file is no picture")
            val ratio = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f) / intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f)
            val width = if (ratio > 0) min(source.width.toFloat(), source.height * ratio).toInt() else source.width
            val height = if (ratio > 0) (width / ratio).toInt() else source.height
            var cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
            val scale = min(1f, min(intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, width).toFloat() / width, intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, height).toFloat() / height))
            if (scale < 1f) cropped = Bitmap.createScaledBitmap(cropped, (width * scale).toInt(), (height * scale).toInt(), true)
            contentResolver.openOutputStream(output!!).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it!!) }
            // Only the output URI is set; uCrop also returns the crop's ratio, size and offset.
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }
}
