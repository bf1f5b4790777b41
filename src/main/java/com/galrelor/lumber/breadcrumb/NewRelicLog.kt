package com.galrelor.lumber.breadcrumb

import com.newrelic.agent.android.NewRelic

/**
 * Breadcrumbs in New Relic: each is recorded with the agent under its name, with its attributes.
 */
object NewRelicLog {

    /** The kind of a breadcrumb; typeName is the value of its eventType attribute. */
    enum class BreadcrumbType(val typeName: String) {
        SCREEN_VIEW("screenView"),
        INTERACTION("interaction"),
        FEATURE("feature"),
        METRIC("metric"),
        ERROR("error")
    }

    /**
     * Records the breadcrumb; attributes with a null value are left out, as New Relic takes none.
     * Returns false when the agent did not record it (e.g. not started).
     */
    fun breadcrumb(name: String, attributes: Map<String, Any?>): Boolean {
        val values = HashMap<String, Any>()
        attributes.forEach { (k, v) -> if (v != null) values[k] = v }
        return NewRelic.recordBreadcrumb(name, values)
    }
}
