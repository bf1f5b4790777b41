package com.weldaza.fma

import android.os.Looper
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import appcontext.ApplicationContextProvider
import appcontext.ContextRegistry
import backend.StandInBackend
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/**
 * Stops Koin once the app's start in the background (`Application.initServices`, on an IO thread)
 * is over: stopped midway, that start fails, and the coroutine test rules report it in a later test.
 * The start is over when it has registered this test's application and no thread runs it any more;
 * a test on a plain Android application has no such start.
 */
fun stopKoinAfterStart() {
    val application = RuntimeEnvironment.getApplication()
    val registered = ContextRegistry::class.java.getDeclaredField("provider").apply { isAccessible = true }
    val start = Application::class.java.name + "\$onCreate"
    val deadline = System.currentTimeMillis() + 10_000
    while (application is Application && System.currentTimeMillis() < deadline &&
        ((registered.get(ContextRegistry) as ApplicationContextProvider?)?.application !== application ||
            Thread.getAllStackTraces().values.any { stack -> stack.any { it.className.startsWith(start) } })
    ) {
        Thread.sleep(10)
    }
    stopKoin()
}

/**
 * A rule that runs [stop] once the test has ended, however it ends. Ordered outside the compose
 * rule, it runs even when that rule's own wait for idleness fails before or after the test, where an
 * `@After` method would not run and would leave Koin or a stand-in backend to the next test.
 */
fun stopAfterTest(stop: () -> Unit) = TestRule { base, _ ->
    object : Statement() {
        override fun evaluate() = try {
            base.evaluate()
        } finally {
            stop()
        }
    }
}

/**
 * A teardown's steps, each run even when one before it failed (the first failure is thrown once all
 * have run), so that a failed step never leaves Koin or a stand-in backend running.
 */
fun runEach(vararg steps: () -> Unit) {
    var failure: Throwable? = null
    steps.forEach { step ->
        try {
            step()
        } catch (e: Throwable) {
            failure?.addSuppressed(e) ?: run { failure = e }
        }
    }
    failure?.let { throw it }
}

/**
 * Ends the work a test set going, before its teardown stops Koin and the stand-in backend: waits
 * (up to 10 s, running the main looper) until [backend] has answered every request and none has
 * come for 200 ms, so the last screen's loads are over; then closes every screen still open
 * (paused, stopped and destroyed, as Robolectric's controller does), which ends what they run.
 */
fun endWork(backend: StandInBackend? = null) {
    val mainLooper = shadowOf(Looper.getMainLooper())
    if (backend != null) {
        val deadline = System.currentTimeMillis() + 10_000
        var seen = -1
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < deadline) {
            mainLooper.idle()
            if (backend.busy || backend.received.size != seen) {
                seen = backend.received.size
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince >= 200) {
                break
            }
            Thread.sleep(10)
        }
    }
    val monitor = ActivityLifecycleMonitorRegistry.getInstance()
    Stage.values().filter { it != Stage.DESTROYED }.flatMap { monitor.getActivitiesInStage(it) }.forEach {
        ReflectionHelpers.getField<ActivityController<*>?>(shadowOf(it), "controller")?.close()
    }
    mainLooper.idle()
}
