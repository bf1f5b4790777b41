package com.weldaza.fma.core.compose.utils

import android.content.Context
import androidx.annotation.StringRes

/** Text to show, kept as a string resource and its arguments until a context turns it into words. */
sealed class UiText {
    data class Resource(@StringRes val resId: Int, val args: List<Any>) : UiText()

    fun asString(context: Context): String = when (this) {
        is Resource -> context.getString(resId, *args.toTypedArray())
    }

    companion object {
        fun resource(@StringRes resId: Int, vararg args: Any): UiText = Resource(resId, args.toList())
    }
}
