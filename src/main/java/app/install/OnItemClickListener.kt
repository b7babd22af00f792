package app.install

interface OnItemClickListener {
    /**
     * Every argument has a default, so callers pass only what they need; position defaults to -1,
     * meaning no position.
     */
    fun onItemClick(kind: Any? = null, position: Int? = -1, data: Any? = null, id: Int = 0)

    fun onItemEvent(data: Any?, position: Int, payload: Any? = null) = onItemClick(data, position, payload)
}
