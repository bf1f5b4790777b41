package com.weldaza.fma.core.compose

import androidx.appcompat.app.AlertDialog

/** Shows an [AlertDialogData] as an alert; the positive button runs [onConfirm] when given. */
class CustomAlertDialog {
    private var dialog: AlertDialog? = null

    @JvmOverloads
    fun show(data: AlertDialogData, onConfirm: Runnable? = null) {
        dialog?.dismiss()
        dialog = AlertDialog.Builder(data.context)
            .setTitle(data.title)
            .setMessage(data.message)
            .setPositiveButton(data.positiveLabel) { _, _ -> onConfirm?.run() }
            .apply { data.negativeLabel?.let { setNegativeButton(it, null) } }
            .show()
    }
}
