package com.galrelor.domain

import java.util.Calendar

/** A span of time between two instants. */
class TimeRange {
    var start: Calendar? = null
    var end: Calendar? = null
}
