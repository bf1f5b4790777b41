package com.weldaza.fma

import org.koin.core.context.stopKoin

/**
 * Stops Koin once the app's start in the background (`Application.initServices`, on an IO thread)
 * is over: stopped midway, that start fails, and the coroutine test rules report it in a later test.
 */
fun stopKoinAfterStart() {
    val start = Application::class.java.name + "\$onCreate"
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline &&
        Thread.getAllStackTraces().values.any { stack -> stack.any { it.className.startsWith(start) } }
    ) {
        Thread.sleep(10)
    }
    stopKoin()
}
