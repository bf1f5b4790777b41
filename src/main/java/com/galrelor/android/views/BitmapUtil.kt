package com.galrelor.android.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import java.io.ByteArrayOutputStream

/** Signature images: a view drawn at a given width, and a bitmap as JPEG bytes. */
object BitmapUtil {

    /** Draws the view on white and scales the drawing to [width], keeping its proportions. */
    @JvmStatic
    fun renderViewToBitmap(view: View, width: Int, config: Bitmap.Config): Bitmap {
        val drawn = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), config)
        val canvas = Canvas(drawn)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        val height = (drawn.height.toLong() * width / drawn.width).toInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(drawn, width, height, true)
        if (scaled !== drawn) drawn.recycle()
        return scaled
    }

    @JvmStatic
    fun toByteArray(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
}
