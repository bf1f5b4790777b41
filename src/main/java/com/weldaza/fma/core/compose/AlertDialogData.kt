package com.weldaza.fma.core.compose

import android.content.Context
import com.weldaza.luckypunch36601.R

/**
 * What a [CustomAlertDialog] shows: where, a title, a message and its buttons' labels (no
 * negative button when [negativeLabel] is null).
 */
abstract class AlertDialogData(
    val context: Context,
    val title: String,
    val message: String,
    val positiveLabel: String = context.getString(R.string.ok),
    val negativeLabel: String? = null,
) {
    /** The generic "something went wrong" notice. */
    class Generic(context: Context) : AlertDialogData(
        context,
        context.getString(R.string.generic_error_message_header),
        context.getString(R.string.generic_error_message),
    )

    /** A notice with its own title and message. */
    class Message(context: Context, title: String, message: String) : AlertDialogData(context, title, message)
}
