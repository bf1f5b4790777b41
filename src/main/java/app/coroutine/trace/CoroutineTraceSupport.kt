/*
 * Builds synthetic stack frames. Each frame's class name is the coroutine tag joined to a name the
 * caller passes in, and its file and line come from a throwable's top frame.
 */
package app.coroutine.trace

object CoroutineTraceSupport {

    private const val COROUTINE_TAG = "_COROUTINE"

    fun createFrame(e: Throwable , name: String) = buildFrame(e, name)

    private fun buildFrame(e: Throwable, name: String): StackTraceElement {
        // Index 0 is the frame where the throwable was constructed.
        val current = e.stackTrace[0]
        return StackTraceElement(COROUTINE_TAG + "." + name, "_", current.fileName, current.lineNumber)
    }

    fun getCoroutineTag(): String {
        return COROUTINE_TAG
    }
}
