package com.weldaza.fma.util

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.weldaza.luckypunch36601.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The splash screen's dialogs: the access-denied and server-error ones only close (the screen then
 * ends), the update offer answers either way, and a message ticked "don't show again" is skipped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashDialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val dialogs = DialogHelper(activity)
    private val answers = mutableListOf<Int>()
    private val listener = DialogInterface.OnClickListener { _, which -> answers += which }

    private fun shown() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(which: Int) {
        shown().getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `refusals and errors only close, the update offer answers either way`() {
        dialogs.showAccessDeniedDialog(listener)
        assertFalse(shown().getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        press(DialogInterface.BUTTON_POSITIVE)

        dialogs.showServerErrorDialog(listener)
        press(DialogInterface.BUTTON_POSITIVE)

        dialogs.showAppUpdateDialog(listener)
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), answers)
    }

    @Test
    fun `a message ticked don't show again is skipped the next time`() {
        var done = 0
        dialogs.showDontShowAgainDialog(R.string.sorry, R.string.gcm_unsupported_notifications, "gcm") { done++ }
        shown().window!!.decorView.findCheckBox().isChecked = true
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, done)

        dialogs.showDontShowAgainDialog(R.string.sorry, R.string.gcm_unsupported_notifications, "gcm") { done++ }
        assertEquals(2, done)
        assertFalse(dialogs.isShowing())
    }

    private fun android.view.View.findCheckBox(): CheckBox = when (this) {
        is CheckBox -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).findCheckBox() }.getOrNull() }
        else -> throw NoSuchElementException()
    }
}
