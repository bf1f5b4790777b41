package com.galrelor.android.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View

/** Signature images: the signed view, a caption strip of text, and the two stacked. */
object SignatureUtil {

    fun createBitmapFromView(view: View, width: Int, config: Bitmap.Config): Bitmap =
        BitmapUtil.renderViewToBitmap(view, width, config)

    /** [text] wrapped to [width] in [textColor] on [backgroundColor], at [textSize] px. */
    fun createTextBitmap(text: String, textColor: Int, backgroundColor: Int, width: Int, textSize: Int, config: Bitmap.Config): Bitmap {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = textColor; this.textSize = textSize.coerceAtLeast(1).toFloat() }
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width).setAlignment(Layout.Alignment.ALIGN_NORMAL).build()
        val bitmap = Bitmap.createBitmap(width, layout.height.coerceAtLeast(1), config)
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        layout.draw(canvas)
        return bitmap
    }

    /** A new bitmap with [top] above [bottom]. */
    fun combineBitmaps(top: Bitmap, bottom: Bitmap, config: Bitmap.Config): Bitmap {
        val result = Bitmap.createBitmap(maxOf(top.width, bottom.width), top.height + bottom.height, config)
        val canvas = Canvas(result)
        canvas.drawBitmap(top, 0f, 0f, null)
        canvas.drawBitmap(bottom, 0f, top.height.toFloat(), null)
        return result
    }
}
