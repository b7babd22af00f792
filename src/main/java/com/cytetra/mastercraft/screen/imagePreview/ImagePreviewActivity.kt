/*
 * Shows a list of image URLs as full-screen pages that the user swipes through sideways. The URL
 * list and the starting index come from the launching intent. The RecyclerView snaps one page per
 * swipe, and the back control calls onBackPressed.
 */
package com.cytetra.mastercraft.screen.imagePreview

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.base.BaseActivity
import com.cytetra.mastercraft.R
import app.ext.showToast
import app.image.ImageLoader
import preview.ImagePreviewAdapter

class ImagePreviewActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_image_preview
    override fun setupViews() {}

    /**
     * Built lazily, so ImageLoader.with(this) first runs inside initialize, once the activity
     * exists.
     */
    private val imageAdapter by lazy { ImagePreviewAdapter(ImageLoader.with(this)) }

    override fun initialize(bundle: Bundle?) {
        findViewById<RelativeLayout>(R.id.layout_back)
            .setOnClickListener { onBackPressed() }
        val urls = intent?.getStringArrayListExtra("urls")
        // A missing or empty "urls" extra shows a toast and returns before the list gets a layout
        // manager or adapter, so the screen stays blank apart from the back control.
        if (urls.isNullOrEmpty()) {
            showToast("Sorry! We could not found your item. Please try again later.")
            return
        }
        // Defaults to 0 when the extra is absent; it is not checked against the size of the list.
        val selectedPosition = intent?.getIntExtra("position", 0) ?: 0
        val layoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL, false
        )
        findViewById<RecyclerView>(R.id.image_list).run {
            this.layoutManager = layoutManager
            adapter = imageAdapter
            // Snap one image per page while swiping
            PagerSnapHelper().attachToRecyclerView(this)
        }
        imageAdapter.setUrls(urls)
        // Runs after setUrls so the target row exists. An offset of 0 lines up that page's start
        // edge, so position 2 opens on the third image.
        layoutManager.scrollToPositionWithOffset(selectedPosition, 0)
    }
}
