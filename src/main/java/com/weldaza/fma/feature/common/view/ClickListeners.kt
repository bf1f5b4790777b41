package com.weldaza.fma.feature.common.view

import android.view.View

/**
 * Runs [action] on a click, ignoring further clicks for a second (see [DebouncedClickListener]),
 * so a double tap does not start the same thing twice.
 */
fun View.setDebouncedClickListener(action: (View) -> Unit) {
    setOnClickListener(object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) = action(v)
    })
}

/** The same debounced click, under the names some screens use. */
fun View.onSingleClick(action: (View) -> Unit) = setDebouncedClickListener(action)

fun View.setSafeClickListener(action: (View) -> Unit) = setDebouncedClickListener(action)

fun View.setOnDebouncedClickListener(action: (View) -> Unit) = setDebouncedClickListener(action)

fun View.setOnClickAction(action: (View) -> Unit) = setDebouncedClickListener(action)
fun View.onViewClick(action: (View) -> Unit) = setDebouncedClickListener(action)
