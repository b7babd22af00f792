/*
 * Serves AbstractRandom's random as the calling thread's ThreadLocalRandom, looked up on every
 * access.
 */
package util.random.threadlocal

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import util.random.base.AbstractRandom

class ThreadLocalRandomSource : AbstractRandom() {
    override val random: Random
        get() = ThreadLocalRandom.current()

}
