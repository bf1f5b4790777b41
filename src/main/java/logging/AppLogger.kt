package logging

import timber.log.Timber

/**
 * The app's logger. Messages go to every tree passed to register (Timber plants them); messages
 * with arguments are formatted the String.format way.
 */
object AppLogger {

    @JvmStatic
    fun register(vararg trees: Timber.Tree) = Timber.plant(*trees)

    /** A logger whose messages all carry the given tag. */
    @JvmStatic
    fun tag(tag: String) = TaggedLogger(tag)

    @JvmStatic
    fun withTag(tag: String) = TaggedLogger(tag)

    @JvmStatic
    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun logDebug(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    @JvmStatic
    fun e(message: String, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun e(error: Throwable) = Timber.e(error)

    @JvmStatic
    fun e(error: Throwable, message: String, vararg args: Any?) = Timber.e(error, message, *args)

    @JvmStatic
    fun error(message: String, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun log(message: String) = Timber.d(message)

    @JvmStatic
    fun log(tag: String, message: String) = Timber.tag(tag).d(message)

    @JvmStatic
    fun logError(error: Throwable) = Timber.e(error)

    @JvmStatic
    fun logError(error: Throwable?, message: String) = Timber.e(error, message)

    class TaggedLogger(private val tag: String) {
        fun d(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)
        fun debug(message: String, vararg args: Any?) = Timber.tag(tag).d(message, *args)
        fun log(message: String) = Timber.tag(tag).d(message)
        fun info(message: String, vararg args: Any?) = Timber.tag(tag).i(message, *args)
        fun warn(message: String, vararg args: Any?) = Timber.tag(tag).w(message, *args)
        fun warn(error: Throwable?, message: String) = Timber.tag(tag).w(error, message)
        fun error(message: String, vararg args: Any?) = Timber.tag(tag).e(message, *args)
        fun error(error: Throwable?, message: String) = Timber.tag(tag).e(error, message)
    }
}
