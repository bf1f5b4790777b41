/*
 * Each method creates a new Exception, so the returned frame points at the file and line inside
 * that method. The frame is labelled RequestCoroutine or ResponseCoroutine.
 */
package app.coroutine.trace

class CoroutineTraces  {
    fun tracePrimaryFrame(): StackTraceElement {
        return CoroutineTraceSupport.createFrame(
            Exception(),
            RequestCoroutine::class.java.simpleName
        )
    }

    fun traceSecondaryFrame(): StackTraceElement {
        return CoroutineTraceSupport.createFrame(
            Exception(),
            ResponseCoroutine::class.java.simpleName
        )
    }
}
