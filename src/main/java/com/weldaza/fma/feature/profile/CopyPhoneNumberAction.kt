/*
 * Copies the phone number of an available call location to the system clipboard as plain text when
 * a view is clicked, then shows a short toast confirming the copy.
 */
package com.weldaza.fma.feature.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.weldaza.fma.feature.profile.presentation.CallLocationState
import com.weldaza.luckypunch36601.R

internal class CopyPhoneNumberAction(
    private val presentation: CallLocationState,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val clipboard = ContextCompat.getSystemService(view.context, ClipboardManager::class.java)
        // Requires presentation to be CallLocationState.Available, because any other state makes
        // the cast throw. If no clipboard service is found, the copy is skipped.
        clipboard
            ?.setPrimaryClip(
                ClipData.newPlainText(null, (presentation as CallLocationState.Available).phoneNumber),
            )
        Toast.makeText(view.context, R.string.phone_number_copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }
}
