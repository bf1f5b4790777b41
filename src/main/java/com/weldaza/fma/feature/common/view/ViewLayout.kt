package com.weldaza.fma.feature.common.view

import android.view.View
import androidx.core.view.doOnNextLayout
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Suspends until the view has been laid out; returns at once if it already is and no layout is pending. */
suspend fun View.awaitLayout() {
    if (isLaidOut && !isLayoutRequested) return
    suspendCancellableCoroutine { continuation ->
        doOnNextLayout { continuation.resume(Unit) }
    }
}
