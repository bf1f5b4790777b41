package ag

/** The status part of a feature breadcrumb: a step started, succeeded or failed. */
object BreadcrumbNames {
    fun started(): String = "started"

    fun succeeded(): String = "succeeded"

    fun failed(): String = "failed"
}
