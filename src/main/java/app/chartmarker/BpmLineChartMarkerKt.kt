/*
 * Builds a BpmLineChartMarker from a context and layout resource, passing null, 0 and 0 for the
 * remaining constructor arguments.
 */
package app.chartmarker

import android.content.Context

import androidx.annotation.LayoutRes

import com.weldaza.fma.feature.performancemetrics.presentation.chartmarker.BpmLineChartMarker

/**
 * Create a [BpmLineChartMarker] in Kotlin.
 */
fun createBpmLineChartMarker(context: Context, @LayoutRes layoutId: Int): BpmLineChartMarker {
    return BpmLineChartMarker(context, null, 0, 0, layoutId)
}
