package app.ext

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.install.PageLoader

fun View.show() { visibility = View.VISIBLE }

fun View.hide() { visibility = View.GONE }

fun View.visible() = show()

fun View.gone() = hide()

fun View.toVisible() = show()

fun View.toInvisible() { visibility = View.INVISIBLE }

fun View.showKeyboard() = ViewUtils.showKeyboard(this)

fun View.hideKeyboard() = ViewUtils.hideKeyboard(this)

fun View.invisible() = toInvisible()

fun View.focus() {
    requestFocus()
    showKeyboard()
}

@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

/** The view helpers in the form `ViewUtils.x(view)`. */
object ViewUtils {

    fun show(view: View) = view.show()

    fun hide(view: View) = view.hide()

    fun showKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }

    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Loads the next page when the list is scrolled near its end: [PageLoader.canLoadMore] tells
     * whether a page can be loaded, [PageLoader.loadMore] loads it.
     */
    fun setupPagination(list: RecyclerView, pager: PageLoader): RecyclerView.OnScrollListener {
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                if (last >= pager.getItemCount() - 1 && pager.canLoadMore()) pager.loadMore()
            }
        }
        list.addOnScrollListener(listener)
        return listener
    }

    /** Lets go of what the view still holds: its listeners. */
    fun releaseView(view: View) {
        view.setOnClickListener(null)
    }
}
