package com.weldaza.fma.feature.performancemetrics.presentation.chartmarker

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.LayoutRes
import com.weldaza.luckypunch36601.R
import kotlin.math.roundToInt

/**
 * Marker of the cadence chart: shows the highlighted value in revolutions per minute.
 */
class RpmLineChartMarker(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int,
    @LayoutRes layoutId: Int
) : LineChartMarker(context, attrs, defStyleAttr, defStyleRes, layoutId) {

    override fun formatValue(value: Float): String =
        context.getString(R.string.chart_marker_rpm, value.roundToInt())
}
