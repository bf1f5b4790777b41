package com.weldaza.fma.feature.performancemetrics.presentation.chartmarker

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.weldaza.luckypunch36601.R

/**
 * The bubble a [com.weldaza.fma.feature.performancemetrics.presentation.CustomLineChart] shows over
 * its highlighted value. Its look comes from the given layout, whose `markerValue` text view
 * receives the value as [formatValue] writes it.
 */
abstract class LineChartMarker(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int,
    @LayoutRes layoutId: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        LayoutInflater.from(context).inflate(layoutId, this, true)
    }

    /** The value as the marker shows it. */
    abstract fun formatValue(value: Float): String

    fun refreshContent(value: Float) {
        findViewById<TextView>(R.id.markerValue)?.text = formatValue(value)
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /** Draws the marker centred above the point at [posX], [posY] of the chart. */
    fun draw(canvas: Canvas, posX: Float, posY: Float) {
        canvas.save()
        canvas.translate(posX - width / 2f, posY - height)
        draw(canvas)
        canvas.restore()
    }
}
