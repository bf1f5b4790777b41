package app.random

/**
 * Delegating occurs to current thread's ThreadLocal.
 */
internal class PerThreadRandom : BaseDelegatingRandom() {
    /**
     * Each thread lazily gets its own java.util.Random, so threads never share one seed.
     */
    private val perThreadRandom = PerThreadRandomHolder()

    /** Delegating occurs to current thread's ThreadLocal. */
    override fun getBaseRandom(): java.util.Random = perThreadRandom.get()

    private class PerThreadRandomHolder : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random = java.util.Random()
    }
}
