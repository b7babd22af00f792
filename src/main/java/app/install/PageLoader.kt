package app.install

/**
 * Data source for ViewUtils.setupPagination.
 */
interface PageLoader {
    /**
     * Loads the next page.
     */
    fun loadMore()
    fun canLoadMore(): Boolean
    /**
     * The index getItemCount() - 1 is the last row that triggers loadMore.
     */
    fun getItemCount(): Int
}
