package tracking

import analytics.types.toBreadcrumbStatus

/** Formats a breadcrumb status the way analytics.types.toBreadcrumbStatus does ("FAILED" gives "failed"). */
object StatusFormatter {
    fun format(raw: String): String = raw.toBreadcrumbStatus()
}
