/*
 * Pairs a lower and upper value; toString labels them ApproximationBounds.
 */
package bounds

data class Bounds<T>(
    val lower: T,
    val upper: T
) {
    override fun toString(): String {
        return "ApproximationBounds(lower=$lower, upper=$upper)"
    }
}
