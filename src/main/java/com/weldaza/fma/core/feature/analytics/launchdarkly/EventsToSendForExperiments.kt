package com.weldaza.fma.core.feature.analytics.launchdarkly

/** The custom events that LaunchDarkly experiments measure, by their event key. */
enum class EventsToSendForExperiments(val key: String) {
    CLASS_BOOKED_SUCCESS("class-booked-success"),
    CLASS_WAITLISTED_SUCCESS("class-waitlisted-success"),
}
