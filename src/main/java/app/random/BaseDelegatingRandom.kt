/*
 * Adapts a java.util.Random to the Kotlin Random API. Every override asks getBaseRandom() afresh,
 * so a subclass may hand back a different generator on each call.
 */
package app.random

import kotlin.random.Random

internal abstract class BaseDelegatingRandom : Random() {

    /** The base random number generator used by this implementation. */
    abstract fun getBaseRandom(): java.util.Random

    /**
     * Keeps the top bitCount bits of one 32-bit draw. For example, 3 keeps bits 31 to 29, giving 0
     * to 7.
     */
    override fun nextBits(bitCount: Int): Int =
        getBaseRandom().nextInt().takeUpperBits(bitCount)

    override fun nextInt(): Int =
        getBaseRandom().nextInt()

    override fun nextInt(until: Int): Int =
        getBaseRandom().nextInt(until)

    override fun nextLong(): Long =
        getBaseRandom().nextLong()

    override fun nextFloat(): Float =
        getBaseRandom().nextFloat()

    override fun nextBytes(array: ByteArray): ByteArray {
        getBaseRandom().nextBytes(array)
        return array
    }
}
