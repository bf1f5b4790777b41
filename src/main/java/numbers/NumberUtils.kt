package numbers

import java.math.BigDecimal

object NumberUtils {
    /** A missing amount counts as zero. */
    @JvmStatic
    fun toDouble(value: BigDecimal?): Double = value?.toDouble() ?: 0.0
}
