package com.weldaza.fma.util

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilAndroidTest {

    @Test
    fun `currency format follows the location's country and the symbol id`() {
        assertEquals("£1,234.50", CurrencyFormats.getCurrencyFormat("GB", null).format(1234.5))
        assertEquals("€1,234.50", CurrencyFormats.getCurrencyFormat("US", 1).format(1234.5))
        assertEquals("1,234.50", CurrencyFormats.getCurrencyFormat("US", 36).format(1234.5))
        assertEquals(
            java.text.NumberFormat.getCurrencyInstance().format(2),
            CurrencyFormats.getCurrencyFormat("ZZ", 0).format(2)
        )
    }

    @Test
    fun `share intent sends the text and the icon as a PNG from the file provider`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val icon = BitmapDrawable(context.resources, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        val chooser = ShareUtils.createShareIntent(context, "Join my class", icon)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Join my class", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("image/png", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.weldaza.luckypunch36601.fileprovider", uri.authority)
        assertTrue(uri.path!!.startsWith("/shared_images/image"))
    }
}
