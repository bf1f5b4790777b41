package com.weldaza.fma.views

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import com.weldaza.fma.views.fragments.dialogs.InputDialogFragment
import com.weldaza.luckypunch36601.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the checkout, contract, sign-in and start tests do alike on screen. */

internal fun <T> waitFor(read: () -> T?): T {
    val deadline = System.currentTimeMillis() + 15_000
    while (read() == null && System.currentTimeMillis() < deadline) {
        // The cart is polled with delayed posts after checkout: the main looper's clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        Thread.sleep(10)
    }
    return checkNotNull(read())
}

/** Taps the Compose node showing [text] ([exact]ly, or within its text) or the clickable node around it in [view]. */
internal fun tap(view: View, text: String, exact: Boolean = false): Boolean = when (view) {
    is ViewRootForTest -> tapNode(view.semanticsOwner.unmergedRootSemanticsNode, text, exact, null)
    is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), text, exact) }
    else -> false
}

private fun tapNode(node: SemanticsNode, text: String, exact: Boolean, clickable: SemanticsNode?): Boolean {
    val here = if (node.config.getOrNull(SemanticsActions.OnClick) != null) node else clickable
    if (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { if (exact) it.text == text else it.text.contains(text) } && here != null) {
        here.config[SemanticsActions.OnClick].action?.invoke()
        return true
    }
    return node.children.any { tapNode(it, text, exact, here) }
}

/** The dialog on screen last, once it shows [message]. */
internal fun alertShowing(message: String): AlertDialog = waitFor {
    (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.findViewById<TextView>(android.R.id.message)?.text == message }
}

internal fun POSCheckoutActivity.enter(tag: String, text: String) {
    val dialog = waitFor { supportFragmentManager.findFragmentByTag(tag) as? InputDialogFragment }
    dialog.text = text
    (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
}

internal fun POSCheckoutActivity.confirm(tag: String) {
    val dialog = waitFor { (supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog as? AlertDialog }
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
}

/** The method named [name] (ending in [lastFour]) picked in the payment picker becomes the checkout's. */
internal fun POSCheckoutActivity.pickPaymentMethod(name: String, lastFour: String) {
    findViewById<View>(R.id.text_new_payment_method).performClick()
    val picker = shadowOf(this).nextStartedActivityForResult
    val methods = Robolectric.buildActivity(POSSelectPaymentsActivity::class.java, picker.intent).setup().get()
    waitFor { methods.window.decorView.takeIf { tap(it, name) } }
    shadowOf(this).receiveResult(picker.intent, shadowOf(methods).resultCode, shadowOf(methods).resultIntent)
    waitFor { findViewById<TextView>(R.id.text_payment_method).text.toString().takeIf { it.contains(lastFour) } }
}
