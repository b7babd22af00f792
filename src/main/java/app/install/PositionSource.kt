package app.install

interface PositionSource {
    /**
     * The position in the wrapped list of an adapter position; null when it has none.
     */
    fun originalPositionAt(position: Int): Int?
}
