/*
 * Serves AbstractRandom's random from its own ThreadLocalStorage, cast to java.util.Random on each
 * read.
 */
package util.random.base

import java.util.Random

class StoredRandom : AbstractRandom() {
    val storage = ThreadLocalStorage()
    override val random: Random
        get() = storage.get() as Random
}
