package app.install

interface IndexedIdSource {
    /**
     * Returns null when no id exists for the index.
     */
    fun idAt(index: Int): Int?
}
