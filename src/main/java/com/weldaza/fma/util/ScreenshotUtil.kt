package com.weldaza.fma.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ScrollView
import java.io.File
import java.io.FileOutputStream

/**
 * Screenshots of the contract screens for the FTC audit: a view as it is drawn, or a whole
 * scrolling screen (toolbar, all of the scroll view's content, footer), saved as JPEG files.
 */
object ScreenshotUtil {

    private const val DIRECTORY = "ftc_screenshots"

    /** Draws the view as it is laid out now. */
    fun takeScreenshot(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Draws the toolbar, the scroll view's whole content (not only its visible part) and the
     * footer one under the other, once the content view has been laid out, and hands the bitmap
     * on. Without a scroll view the content view is drawn as it is.
     */
    fun captureFullScreenshot(
        contentView: View,
        scrollView: ScrollView?,
        toolbar: View?,
        footer: View?,
        onCaptured: (Bitmap) -> Unit,
    ) {
        contentView.post {
            val content = scrollView?.getChildAt(0)
            if (content == null) {
                onCaptured(takeScreenshot(contentView))
                return@post
            }
            val parts = listOfNotNull(toolbar, content, footer)
            val width = parts.maxOf { it.width }.coerceAtLeast(1)
            val height = parts.sumOf { it.height }.coerceAtLeast(1)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            parts.forEach { part ->
                part.draw(canvas)
                canvas.translate(0f, part.height.toFloat())
            }
            onCaptured(bitmap)
        }
    }

    /** Saves the bitmap as a JPEG under the app's cache; the same name overwrites the same file. */
    fun saveScreenshot(context: Context, bitmap: Bitmap, fileName: String): File {
        val directory = File(context.cacheDir, DIRECTORY).apply { mkdirs() }
        val file = File(directory, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}
