/*
 * Lazily iterates a ViewGroup's children by index, rechecking childCount on each hasNext; remove
 * deletes the last returned child and steps back so that no child is skipped.
 */
package app.view

import android.view.View
import android.view.ViewGroup

fun ViewGroup.children(): Sequence<View> =
    object : Sequence<View> {
        override fun iterator(): MutableIterator<View> = childIterator()
    }

fun ViewGroup.childIterator(): MutableIterator<View> = object :
    MutableIterator<View> {
    var index = 0
    override fun next(): View =
        this@childIterator.getChildAt(index++) ?: throw IndexOutOfBoundsException()

    override fun hasNext(): Boolean = index < this@childIterator.childCount

    override fun remove() {
        this@childIterator.removeViewAt(--index)
    }
}
