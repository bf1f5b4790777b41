// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no registry
// here serves: it keeps the app's log lines and recorded exceptions in memory, the newest last,
// instead of sending them to the Crashlytics service.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    private val logLines = ArrayDeque<String>()
    private val exceptions = ArrayDeque<Throwable>()

    fun log(message: String) = synchronized(this) {
        logLines.addLast(message)
        if (logLines.size > MAX_ENTRIES) logLines.removeFirst()
    }

    fun recordException(throwable: Throwable) = synchronized(this) {
        exceptions.addLast(throwable)
        if (exceptions.size > MAX_ENTRIES) exceptions.removeFirst()
    }

    companion object {
        private const val MAX_ENTRIES = 64
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
