/*
 * Bit arithmetic, checks that reject empty random ranges with one shared message, and a seeded
 * Random factory.
 */
package app.random

import kotlin.random.Random

/**
 * For 8 this gives 31 - 28 = 3, and for 0 it gives -1.
 */
@JvmName("-floorLog2")
internal fun floorLog2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)

/**
 * For bitCount 0, the shift by 32 wraps to 0, but the mask (-0 shr 31) is 0, so the result is 0.
 * Any positive count makes the mask all ones.
 */
@JvmName("-takeUpperBits")
internal fun Int.takeUpperBits(bitCount: Int): Int =
    (this ushr (32 - bitCount)) and (-bitCount).shr(31)
@JvmName("-checkIntRangeNotEmpty")
internal fun checkIntRangeNotEmpty(from: Int, until: Int) {
    require(until > from) { rangeErrorMessage(from, until) }
}
@JvmName("-checkLongRangeNotEmpty")
internal fun checkLongRangeNotEmpty(from: Long, until: Long) {
    require(until > from) { rangeErrorMessage(from, until) }
}

internal fun rangeErrorMessage(from: Any, until: Any): String {
    return "Random range is empty: [$from, $until)."
}
@JvmName("-createXorWowRandom")
internal fun createXorWowRandom(seed: Long): Random =
    Random(seed)
