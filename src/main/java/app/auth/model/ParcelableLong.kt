/*
 * Wraps a Long so it can travel in Android Parcelable bundles, with companion extensions that
 * build it from an Int, Long or String and a shared zero instance for null fallbacks.
 */
package app.auth.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ParcelableLong(val value: Long) : Parcelable {

    fun asString(): String {
        return value.toString()
    }

    /**
     * Narrows to Int by dropping the high bits, so 4294967297 becomes 1.
     */
    fun toInt(): Int {
        return value.toInt()
    }

    override fun toString(): String {
        return value.toString()
    }

    companion object Factory {
        fun Int.fromInt(): ParcelableLong {
            return ParcelableLong(this.toLong())
        }

        fun Long.fromLong(): ParcelableLong {
            return ParcelableLong(this)
        }

        fun String.parse(): ParcelableLong {
            // Note: This will throw a NumberFormatException if the string is not a valid Long
            return ParcelableLong(this.toLong())
        }

        fun zero(): ParcelableLong {
            return ZERO
        }

        private val ZERO = ParcelableLong(0L)

        /**
         * A null receiver yields the shared ZERO instance rather than a new object.
         */
        fun ParcelableLong?.orZero(): ParcelableLong {
            return this ?: zero()
        }
    }
}
