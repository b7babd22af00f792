package app.ext

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.install.PageLoader

/**
 * Removed from layout entirely, so the view takes no space.
 */
fun View.show() { visibility = View.VISIBLE }

fun View.hide() { visibility = View.GONE }

/**
 * Hidden but still measured, so the layout around it does not shift.
 */
fun View.invisible() { visibility = View.INVISIBLE }

fun View.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, 0)
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Focus is requested first, because showSoftInput acts on the view that holds focus.
 */
fun View.focus() {
    requestFocus()
    showKeyboard()
}

/** Helpers for lists and views. */
object ViewUtils {

    /**
     * Loads the next page when the list is scrolled near its end: [PageLoader.canLoadMore] tells
     * whether a page can be loaded, [PageLoader.loadMore] loads it.
     */
    fun setupPagination(list: RecyclerView, pager: PageLoader): RecyclerView.OnScrollListener {
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any layout manager that is not a LinearLayoutManager or a subclass of it turns
                // every scroll event into a no-op.
                val last = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                // While the last row stays visible, each scroll event calls loadMore again unless
                // canLoadMore returns false.
                if (last >= pager.getItemCount() - 1 && pager.canLoadMore()) pager.loadMore()
            }
        }
        list.addOnScrollListener(listener)
        // The listener is returned so the caller can later pass it to removeOnScrollListener.
        return listener
    }

    /** Lets go of what the view still holds: its listeners. */
    fun releaseView(view: View) {
        // Only the click listener is cleared.
        view.setOnClickListener(null)
    }
}
