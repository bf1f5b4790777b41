package com.weldaza.fma.feature.familyaccounts.presentation

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.weldaza.luckypunch36601.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

/** Shows a user's photo, or the default avatar while it loads and when they have none. */
object UserPhotoLoader {
    fun load(user: FamilyAccountUser, imageView: ImageView) = load(user.imageUrl, imageView)

    /** Shows the photo at [imageUrl] (a staff member's too), or the default avatar. */
    fun load(imageUrl: String?, imageView: ImageView) {
        imageView.setImageResource(R.drawable.profile_picture_default)
        imageView.tag = null
        val url = imageUrl?.takeIf { it.isNotBlank() } ?: return
        imageView.tag = url
        imageView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            val bitmap = withContext(Dispatchers.IO) {
                runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
            // A later load for another user may have replaced this one.
            if (bitmap != null && imageView.tag == url) imageView.setImageBitmap(bitmap)
        }
    }
}
