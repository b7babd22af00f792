package app.ext

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun View.show() { visibility = View.VISIBLE }

fun View.hide() { visibility = View.GONE }

/** The view helpers in the form `ViewUtils.x(view)`. */
object ViewUtils {

    fun show(view: View) = view.show()

    fun hide(view: View) = view.hide()

    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Lets go of what the view still holds: its listeners. */
    fun releaseView(view: View) {
        view.setOnClickListener(null)
    }
}
