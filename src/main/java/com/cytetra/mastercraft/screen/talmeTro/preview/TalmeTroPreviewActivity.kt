/*
 * Shows a shared mod collection named by the "token" intent extra and lets the user import a copy
 * of it. onLayoutReady stores the token in the view model, and setupViews and initialize read it
 * back and stop early when it is null or blank, so only the back button is wired in that case. The
 * view model's LiveData drive the adapter header and rows, the title label, the get button, the
 * refresh spinner, and closing the screen after a DONE load state. A scroll listener fades the
 * toolbar in as the list moves.
 */
package com.cytetra.mastercraft.screen.talmeTro.preview

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsTracker
import app.base.BaseActivity
import app.ext.hide
import app.ext.observeActivityEvents
import app.ext.show
import app.ext.showToast
import app.image.ImageLoader
import app.talmetro.preview.ModCollectionPreviewAdapter
import app.talmetro.preview.ModCollectionPreviewViewModel
import com.cytetra.mastercraft.R
import constants.ListState
import java.util.Locale

class TalmeTroPreviewActivity : BaseActivity(), View.OnClickListener {

    private val viewModel: ModCollectionPreviewViewModel by viewModels()
    private val previewAdapter: ModCollectionPreviewAdapter by lazy {
        ModCollectionPreviewAdapter(ImageLoader.with(this))
    }
    /**
     * Running sum of vertical scroll deltas since the listener was added; nothing in this class
     * resets it when the data reloads.
     */
    private var scrollOffset = 0

    private val scrollListener : RecyclerView.OnScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
                // Maps the accumulated offset to 0..150: at or below 250 gives 0, above 400 gives
                // 150, otherwise scrollOffset minus 250. For example, 325 gives 75 and alpha 0.5.
                val offset = if (scrollOffset <= 250){
                    0
                }else if (scrollOffset > 400){
                    150
                }else if (scrollOffset > 250){
                    scrollOffset - 250
                }else{
                    0
                }
                // The toolbar fades in while the list scrolls from 250 to 400 px.
                val alpha = offset.toFloat() / 150
                findViewById<RelativeLayout>(R.id.layout_toolbar).let {
                    // This return leaves onScrolled itself, because let is inline, so an unchanged
                    // alpha skips the view write.
                    if (alpha == it.alpha) {
                        return
                    }
                    it.alpha = alpha
                }

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mob_collection_preview
    }

    override fun onLayoutReady() {
        val token = intent.getStringExtra("token")
        viewModel.sharingCode = token
    }

    override fun setupViews() {
        val token = viewModel.sharingCode
        if (null == token || token.isBlank()){
            return
        }

        // The header row and the label follow each collection update, and the label is only
        // rewritten when the name differs.
        viewModel.collection.observe(this) {
            previewAdapter.setHeaderItem(it)
            findViewById<TextView>(R.id.text_view_collection_label).let { label ->
                if (label.text != it.name){
                    label.text = it.name
                }
            }
        }

        viewModel.resultsLiveData.observe(this) { items ->
            previewAdapter.setItems(items)

            // The get button is visible only for a non-null, non-empty result list, so there is
            // nothing to import otherwise.
            findViewById<RelativeLayout>(R.id.button_get).apply {
                if (null == items){
                    hide()
                }else{
                    if (items.isEmpty()){
                        hide()
                    }else{
                        show()
                    }
                }
            }
        }

        viewModel.messages.observeActivityEvents(this, this)

        viewModel.uiState.observe(this) {
            // The spinner runs only while the state is LOADING; any other state stops it.
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = it == ListState.LOADING
        }

        viewModel.loadState.observe(this) {
            if (it == ListState.DONE){
                // The name comes from collectionEntity, not from collection, and is null when that
                // LiveData holds no value yet.
                val str = String.format(Locale.getDefault(), getString(R.string.message_close_collection_done), viewModel.collectionEntity.value?.name)
                showToast(str)

                finish()
            }
        }

        // Starts the first load; pull-to-refresh calls the same method again.
        viewModel.importCollectionSharing()
    }

    override fun initialize(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.image_view_back).setOnClickListener(this)

        val token = viewModel.sharingCode
        if (null == token || token.isBlank()){
            return
        }

        // These listeners are set only after the token check, so a screen without a token has an
        // inert list and button.
        findViewById<RelativeLayout>(R.id.button_get).setOnClickListener(this)


        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@TalmeTroPreviewActivity)
            adapter = previewAdapter
            addOnScrollListener(scrollListener)
        }

        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            viewModel.importCollectionSharing()
        }

    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.image_view_back -> {
                onBackPressed()
            }
            R.id.button_get -> {
                onGetClicked()
            }
        }
    }

    private fun onGetClicked(){
        // The event is logged before cloning, with a null name or id when collectionEntity is
        // still empty.
        AnalyticsTracker.logEvent("col_preview_get_pr", collectionName = viewModel.collectionEntity.value?.name, collectionId = viewModel.collectionEntity.value?.id?.toString())
        viewModel.cloneCollection()
    }

    override fun onDestroy() {
        // The RecyclerView and refresh layout drop their listener and adapter here; safe calls
        // cover views that findViewById cannot find.
        findViewById<RecyclerView>(R.id.recycler_view)?.removeOnScrollListener(scrollListener)
        findViewById<RecyclerView>(R.id.recycler_view)?.adapter = null
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)?.setOnRefreshListener(null)
        super.onDestroy()
    }
}
