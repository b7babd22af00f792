/*
 * Click callback; onItemEvent forwards to onItemClick, leaving action at its default of 0.
 */
package app.install

interface OnItemClickListener {
    fun onItemClick(source: Any? = null, position: Int? = -1, item: Any? = null, action: Int = 0)

    fun onItemEvent(source: Any?, position: Int, item: Any? = null) = onItemClick(source, position, item)
}
