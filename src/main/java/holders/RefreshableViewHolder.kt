package holders

/** A row that keeps refreshing itself while it is shown, until its screen stops it. */
interface RefreshableViewHolder {
    /**
     * Called by the screen when it goes, so the row's refreshing ends.
     */
    fun stopRefresh()
}
