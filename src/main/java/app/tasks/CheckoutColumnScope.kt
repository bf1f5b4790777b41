package app.tasks

import android.os.Handler
import android.os.Looper

/**
 * Runs a set of steps on the main thread; a step that finds its answer not ready yet asks, with
 * retryLater, for the steps to run again after a pause (at most [maxAttempts] runs).
 */
class CheckoutColumnScope(private val delayMillis: Long = 1000, private val maxAttempts: Int = 10) {
    private val steps = ArrayList<Runnable>()
    private val handler = Handler(Looper.getMainLooper())
    private val restart = Runnable { start() }
    private var attempts = 0

    fun add(step: Runnable) {
        steps.add(step)
    }

    fun start() {
        attempts++
        steps.forEach { it.run() }
    }

    fun retryLater() {
        if (attempts < maxAttempts) {
            handler.removeCallbacks(restart)
            handler.postDelayed(restart, delayMillis)
        }
    }
}
