package com.weldaza.fma.core.compose.dialogs

import android.content.Context
import com.weldaza.fma.core.compose.AlertDialogData
import com.weldaza.luckypunch36601.R

/** A third-party payment was cancelled; nothing was charged. */
class PaymentCanceledDialogConfig(context: Context) : AlertDialogData(
    context,
    context.getString(R.string.payment_canceled_title),
    context.getString(R.string.payment_canceled_message),
)

/** What a service fee is for. */
class ServiceFeeDialogConfig(context: Context, title: String, description: String) : AlertDialogData(context, title, description)

/** A discount made a contract's first payment free; confirming goes on with the free checkout. */
class ZeroTotalDialogConfig(context: Context) : AlertDialogData(
    context,
    context.getString(R.string.zero_total_title),
    context.getString(R.string.zero_total_message),
    negativeLabel = context.getString(R.string.cancel_button),
)
