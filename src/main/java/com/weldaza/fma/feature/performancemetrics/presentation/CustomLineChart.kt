package com.weldaza.fma.feature.performancemetrics.presentation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.weldaza.fma.feature.performancemetrics.presentation.chartmarker.LineChartMarker

/**
 * A line chart of one series of values (heart rate or cadence over a workout), spread evenly
 * across the width and scaled between the lowest and highest value. A highlighted value shows
 * the [marker] above its point.
 */
class CustomLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
        color = Color.RED
    }
    private val path = Path()

    var values: List<Float> = emptyList()
        set(value) {
            field = value
            highlightedIndex = null
            invalidate()
        }

    var marker: LineChartMarker? = null

    var highlightedIndex: Int? = null
        private set

    /**
     * Highlights the value at [index] and fills the marker with it; null or an index outside the
     * values clears the highlight.
     */
    fun highlightValue(index: Int?) {
        highlightedIndex = index?.takeIf { it in values.indices }
        highlightedIndex?.let { marker?.refreshContent(values[it]) }
        invalidate()
    }

    /** The x position of the value at [index] within the chart's padding. */
    fun xFor(index: Int): Float {
        val usable = (width - paddingLeft - paddingRight).toFloat()
        return if (values.size < 2) paddingLeft + usable / 2 else paddingLeft + usable * index / (values.size - 1)
    }

    /** The y position of [value], the highest value at the top and the lowest at the bottom. */
    fun yFor(value: Float): Float {
        val usable = (height - paddingTop - paddingBottom).toFloat()
        val min = values.minOrNull() ?: 0f
        val range = (values.maxOrNull() ?: 0f) - min
        return if (range == 0f) paddingTop + usable / 2 else paddingTop + usable * (1 - (value - min) / range)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (values.isEmpty()) return
        path.reset()
        values.forEachIndexed { index, value ->
            if (index == 0) path.moveTo(xFor(index), yFor(value)) else path.lineTo(xFor(index), yFor(value))
        }
        canvas.drawPath(path, linePaint)
        val index = highlightedIndex ?: return
        marker?.draw(canvas, xFor(index), yFor(values[index]))
    }
}
