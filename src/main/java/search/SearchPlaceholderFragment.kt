/*
 * Shows the user's recent searches as tappable chips and passes a tapped search to a listener.
 * setupViews asks the view model to load the history, then rebuilds the chip row each time that
 * LiveData emits. Each chip keeps its search text as its view tag, and onClick reads the tag back
 * and reports it as a "recent_search" event with position -1. A listener set through newInstance
 * is used first, with the parent fragment as the fallback.
 */
package search

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.ext.hide
import app.ext.show
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R

class SearchPlaceholderFragment : BaseFragment(), View.OnClickListener {

    companion object {

        /**
         * The listener lives only in a field set after construction, so a fragment recreated by
         * the system from its class comes back with a null listener; clicks then go to the parent
         * fragment when it is a listener.
         */
        fun newInstance(listener: OnItemClickListener): SearchPlaceholderFragment {
            val frg = SearchPlaceholderFragment()
            frg.setListener(listener)
            return frg
        }
    }

    private val viewModel: SearchPlaceholderViewModel by viewModels()

    private var listener: OnItemClickListener? = null

    override fun getLayoutId(): Int = R.layout.fragment_search_placeholder

    override fun setupViews() {
        // The load runs in a coroutine and its result arrives later through the observer;
        // observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.fetchRecentSearch()
        viewModel.getRecentSearches().observe(viewLifecycleOwner) {
            updateChips()
        }
    }

    private fun updateChips() {
        // Clearing first keeps chips from being duplicated when the list emits again.
        requireView().findViewById<LinearLayout>(R.id.list_recent_searches).removeAllViews()
        // A null value adds no chips, so the section is hidden below.
        viewModel.getRecentSearches().value?.forEach { recent ->
            val view = layoutInflater.inflate(R.layout.view_chip_text, null, false)
            view.findViewById<TextView>(R.id.text_view_chip).text = recent
            // onClick reads this tag back as the search text.
            view.tag = recent
            view.setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.list_recent_searches).addView(view)
        }

        // The heading and the list are shown or hidden together by child count; an empty history
        // gives 0 children and hides both.
        if (requireView().findViewById<LinearLayout>(R.id.list_recent_searches).childCount > 0) {
            requireView().findViewById<View>(R.id.list_recent_searches).show()
            requireView().findViewById<View>(R.id.text_view_recent_search).show()
        } else {
            requireView().findViewById<View>(R.id.list_recent_searches).hide()
            requireView().findViewById<View>(R.id.text_view_recent_search).hide()
        }
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        // Null views, views without a tag and tags that are not a String produce no event.
        val tag = v?.tag ?: return
        if (tag is String) {
            (listener ?: parentFragment as? OnItemClickListener)?.onItemEvent("recent_search", -1, tag)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        // The flag is set before super.onResume() runs, so the base class already sees it.
        skipScreenTracking = true
        super.onResume()
    }

    override fun loadData() {
    }
}
