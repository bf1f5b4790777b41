package similarity

/** How alike two texts are, from 0 (nothing in common) to 1 (the same, ignoring case). */
fun interface SimilarityMatcher {
    fun similarity(a: String, b: String): Double

    companion object {
        /** A prefix match counts fully; otherwise 1 less the edit distance over the longer length. */
        val LEVENSHTEIN = SimilarityMatcher { a, b ->
            val x = a.lowercase().trim()
            val y = b.lowercase().trim()
            when {
                x.isEmpty() || y.startsWith(x) -> 1.0
                else -> {
                    var previous = IntArray(y.length + 1) { it }
                    for (i in 1..x.length) {
                        val current = IntArray(y.length + 1).also { it[0] = i }
                        for (j in 1..y.length) {
                            current[j] = minOf(previous[j] + 1, current[j - 1] + 1, previous[j - 1] + if (x[i - 1] == y[j - 1]) 0 else 1)
                        }
                        previous = current
                    }
                    1.0 - previous[y.length].toDouble() / maxOf(x.length, y.length)
                }
            }
        }
    }
}
