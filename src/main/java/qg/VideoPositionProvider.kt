package qg

/** The video player's current position. */
fun interface VideoPositionProvider {
    fun getCurrentPositionMillis(): Long
}
