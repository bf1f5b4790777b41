package com.weldaza.fma.views.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.weldaza.fma.util.ColorUtils
import com.weldaza.luckypunch36601.R
import theme.ThemeAttributes

/**
 * A custom Android View that draws a gradient background with a curved bottom edge.
 * The gradient runs from the app's brand color to a brightness-adjusted brand color.
 */
class ProfileBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_BRIGHTNESS = 0.2f
        private const val SIDE_HEIGHT_FRACTION = 0.3f
        private const val CONTROL_POINT_HEIGHT_FRACTION = 0.7f
    }

    private val paint = Paint().apply {
        style = Paint.Style.FILL
    }

    private val path = Path()

    private var sideY: Float = 0f
    private var curveY: Float = 0f

    private val adjustedBrandColor: Int

    init {
        // The brand color is resolved once, at construction, so a theme change later needs a new
        // view.
        val brandColor = ThemeAttributes.resolveColor(context, R.attr.brandColor)
        paint.color = brandColor
        // The gradient's end color is the brand color with its brightness adjusted by
        // DEFAULT_BRIGHTNESS.
        adjustedBrandColor = ColorUtils.adjustBrightness(brandColor, DEFAULT_BRIGHTNESS)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The curve geometry is recomputed only on size changes, so onDraw does no layout math.
        // The sides sit at 30% of the height and the control point at 70%, e.g. 300 and 700 for a
        // height of 1000.
        sideY = height * SIDE_HEIGHT_FRACTION
        curveY = height * CONTROL_POINT_HEIGHT_FRACTION

        // The shader spans the full view height, even though the filled shape ends above the
        // bottom edge.
        paint.shader = LinearGradient(
            0f, 0f,
            0f, h.toFloat(),
            paint.color,
            adjustedBrandColor,
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        path.apply {
            reset()

            // Start at the left edge, at sideY level
            moveTo(0f, sideY)

            // Draw curved edge using cubic bezier
            cubicTo(
                0f, sideY,
                width / 2f, curveY,
                width.toFloat(), sideY
            )

            // Draw remaining edges to close the shape
            lineTo(width.toFloat(), 0f)
            lineTo(0f, 0f)
            lineTo(0f, sideY)
        }

        // The path is rebuilt on each draw but reuses one Path instance to avoid allocations.
        canvas.drawPath(path, paint)
    }


}
