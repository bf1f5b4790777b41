package com.weldaza.fma.feature.video.domain.interactor

import java.util.Date

/** The time an event is built at. */
fun interface CurrentDateTimeProvider {
    operator fun invoke(): Date
}
