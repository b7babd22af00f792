package app.install

interface SelectableItem {
    /**
     * Clears any selection currently held.
     */
    fun clearSelection()
    fun isSelectionEnabled(): Boolean
    fun getViewType(): Int
}
