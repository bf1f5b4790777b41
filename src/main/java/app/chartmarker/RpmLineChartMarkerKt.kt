/*
 * Builds an RpmLineChartMarker from a context and layout resource, passing null, 0 and 0 for the
 * remaining constructor arguments.
 */
package app.chartmarker

import android.content.Context

import androidx.annotation.LayoutRes

import com.weldaza.fma.feature.performancemetrics.presentation.chartmarker.RpmLineChartMarker

/***
 * Create a [RpmLineChartMarker] in Kotlin.
 */
fun createRpmLineChartMarker(context: Context, @LayoutRes layoutId: Int): RpmLineChartMarker {
    return RpmLineChartMarker(context, null, 0, 0, layoutId)
}
