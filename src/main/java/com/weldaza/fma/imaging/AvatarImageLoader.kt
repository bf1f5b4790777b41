package com.weldaza.fma.imaging

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.view.ViewCompat
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Puts a person's avatar into an image view: at once a circle with the initials of [name] (or the
 * placeholder when there is no name), replaced by the picture at the URL once it has loaded.
 */
object AvatarImageLoader {
    private val executor = Executors.newCachedThreadPool()
    private val requested = WeakHashMap<ImageView, String>()

    /**
     * [transitionName] names the view for shared-element transitions; [onLoaded] runs once the
     * picture is shown.
     */
    @JvmStatic
    fun loadAvatar(
        view: ImageView,
        url: String?,
        name: String?,
        transitionName: String?,
        placeholder: Drawable?,
        onLoaded: Runnable?,
    ) {
        ViewCompat.setTransitionName(view, transitionName)
        val initials = initialsOf(name)
        view.setImageDrawable(if (initials.isEmpty()) placeholder else InitialsDrawable(initials))
        synchronized(requested) { if (url.isNullOrBlank()) requested.remove(view) else requested[view] = url }
        if (url.isNullOrBlank()) return
        executor.execute {
            val bitmap: Bitmap? = runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
            if (bitmap != null) {
                view.post {
                    // A later call for another person wins over a picture still on its way.
                    if (synchronized(requested) { requested[view] } == url) {
                        view.setImageBitmap(bitmap)
                        onLoaded?.run()
                    }
                }
            }
        }
    }

    /** The first letters of the first and last words of the name, upper case. */
    internal fun initialsOf(name: String?): String {
        val words = name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        return listOfNotNull(words.firstOrNull(), words.drop(1).lastOrNull())
            .joinToString("") { it.first().uppercase() }
    }

    private class InitialsDrawable(private val initials: String) : Drawable() {
        private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
        private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            val radius = minOf(bounds.width(), bounds.height()) / 2f
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circle)
            text.textSize = radius * 0.8f
            canvas.drawText(initials, bounds.exactCenterX(), bounds.exactCenterY() - (text.descent() + text.ascent()) / 2, text)
        }

        override fun setAlpha(alpha: Int) {
            circle.alpha = alpha
            text.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            circle.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
