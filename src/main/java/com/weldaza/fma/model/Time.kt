package com.weldaza.fma.model

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize

/** One time at which an appointment can start. */
@Parcelize
data class Time(var dateTime: Date = Date()) : Parcelable
