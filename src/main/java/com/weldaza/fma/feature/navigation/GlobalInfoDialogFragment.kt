package com.weldaza.fma.feature.navigation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.weldaza.fma.GlobalInfoDialogArgs

/**
 * The info dialog opened by [NavigationActions.showDialog]. The button pressed is handed back to
 * the result listener registered under the dialog's key as "book.info.dialog.result.action":
 * 3 for the positive button, 2 for the negative one.
 */
class GlobalInfoDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = GlobalInfoDialogArgs.fromBundle(requireArguments())
        val answer = DialogInterface.OnClickListener { _, which ->
            val action = if (which == DialogInterface.BUTTON_POSITIVE) 3 else 2
            args.resultListenerKey?.let {
                parentFragmentManager.setFragmentResult(it, bundleOf("book.info.dialog.result.action" to action))
            }
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.titleString)
            .setMessage(args.messageString)
            .setPositiveButton(args.positiveButtonLabel, answer)
            .setNegativeButton(args.negativeButtonLabel, answer)
            .create()
    }
}
