package util.random.base

import java.io.Serializable
import qc.RandomProvider

/**
 * Source of random values; subclasses supply [nextInt].
 */
abstract class RandomSource {

    /**
     * Returns the next random `Int` value from this source.
     */
    abstract fun nextInt(): Int

    class DefaultRandomSource : RandomSource(), Serializable {
        override fun nextInt(): Int {
            // Delegates to the shared instance, so this class holds no generator state of its own.
            return getInstance().nextInt()
        }
    }

    companion object {
        val defaultInstance = DefaultRandomSource()
        /**
         * Created once with the companion, and every getInstance call returns this same object.
         */
        private val instance: RandomSource =
            RandomProvider.instance.defaultRandom()

        /**
         * Returns the shared default random source.
         */
        fun getInstance(): RandomSource {
            return instance
        }
    }
}
