package com.weldaza.fma

import appcontext.ApplicationContextProvider
import appcontext.ContextRegistry
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment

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
