package com.weldaza.fma.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.annotation.StringRes
import com.weldaza.luckypunch36601.R
import dialog.TodaysTotalDialogFragment
import dialog.TodaysTotalDialogFragment.OnButtonClickListener

/** The purchase screens' dialogs. */
object DialogUtils {

    /** A thin full-width line that separates rows in a list. */
    @JvmStatic
    fun createDivider(context: Context): View = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        setBackgroundColor(0x1F000000)
    }

    /**
     * The purchase-success dialog: "<first name> bought <product>" (either part may be absent);
     * [purchaseDate] is added on a line of its own when given. An earlier dialog under [tag] is
     * dismissed first.
     */
    @JvmStatic
    fun createSuccessDialog(
        context: Context,
        fragmentManager: FragmentManager,
        tag: String,
        purchaseDate: String?,
        productName: String?,
        userFirstName: String?,
    ): DialogFragment {
        (fragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
        val message = listOfNotNull(
            context.getString(R.string.purchase_success_message, userFirstName ?: "", productName ?: "").trim(),
            purchaseDate,
        ).joinToString("\n")
        return MessageDialog().apply {
            arguments = Bundle().apply {
                putString(MessageDialog.TITLE, context.getString(R.string.dialog_success_title))
                putString(MessageDialog.MESSAGE, message)
            }
        }
    }

    /**
     * A message with OK and Cancel; OK calls [onConfirm]. The one already held under [tag] is
     * returned if there is one. The caller shows it.
     */
    @JvmStatic
    fun showConfirmDialog(
        fm: FragmentManager,
        tag: String,
        @StringRes messageRes: Int,
        onConfirm: OnButtonClickListener<TodaysTotalDialogFragment<*>>,
    ): TodaysTotalDialogFragment<*> = dialogUnder(fm, tag).apply {
        setMessage(messageRes)
        setNegativeText(android.R.string.cancel)
        setFragmentTag(tag)
        setOnConfirm(onConfirm)
    }

    /** A title and message with an OK button that calls [onClickListener]; the caller shows it. */
    fun showAlertDialog(
        fm: FragmentManager,
        tag: String,
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        onClickListener: OnButtonClickListener<TodaysTotalDialogFragment<*>>,
    ): TodaysTotalDialogFragment<*> = dialogUnder(fm, tag).apply {
        setLabel(titleRes)
        setMessage(messageRes)
        setFragmentTag(tag)
        setOnConfirm(onClickListener)
    }

    @Suppress("UNCHECKED_CAST")
    private fun dialogUnder(fm: FragmentManager, tag: String): TodaysTotalDialogFragment<TodaysTotalDialogFragment<*>> =
        fm.findFragmentByTag(tag) as? TodaysTotalDialogFragment<TodaysTotalDialogFragment<*>>
            ?: TodaysTotalDialogFragment()

    /** The success dialog of [createSuccessDialog] that runs [onDismiss] when it closes. */
    @JvmStatic
    fun createPurchaseSuccessDialog(
        context: Context,
        fragmentManager: FragmentManager,
        tag: String,
        onDismiss: DialogInterface.OnDismissListener,
        productName: String?,
        userFirstName: String?,
    ): MessageDialog = (createSuccessDialog(context, fragmentManager, tag, null, productName, userFirstName) as MessageDialog)
        .also { it.onDismiss = onDismiss }

    /** "Card added", running [onDismiss] when it closes; the one held under [tag] is reused. */
    @JvmStatic
    fun createCardAddedDialog(fm: FragmentManager, tag: String, onDismiss: DialogInterface.OnDismissListener): MessageDialog =
        ((fm.findFragmentByTag(tag) as? MessageDialog) ?: MessageDialog().apply {
            arguments = Bundle().apply { putInt(MessageDialog.MESSAGE_RES, R.string.card_added_message) }
        }).also { it.onDismiss = onDismiss }

    /** Asks for a card: a contract needs one for its later payments, other purchases for what is due. */
    @JvmStatic
    fun createAddCardDialog(fm: FragmentManager, isContract: Boolean, tag: String): TodaysTotalDialogFragment<*> = dialogUnder(fm, tag).apply {
        setMessage(if (isContract) R.string.add_card_contract_message else R.string.add_card_message)
        setPositiveText(R.string.add_card_button)
        setNegativeText(android.R.string.cancel)
        setFragmentTag(tag)
    }

    /** "[label]" over "[subtext]", the subtext at [size] (dp when [dip], else px) in [colorRes]. */
    @JvmStatic
    fun formatLabelWithSubtext(context: Context, label: String?, subtext: String?, size: Int, dip: Boolean, @ColorRes colorRes: Int): CharSequence {
        val text = SpannableStringBuilder(label.orEmpty()).append('\n')
        val start = text.length
        text.append(subtext.orEmpty())
        text.setSpan(AbsoluteSizeSpan(size, dip), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /** A title and message with an OK button; its text lives in its arguments, so it survives recreation. */
    class MessageDialog : DialogFragment() {
        /** Runs when the dialog closes; not kept across recreation. */
        var onDismiss: DialogInterface.OnDismissListener? = null

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            onDismiss?.onDismiss(dialog)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(TITLE))
                .setMessage(requireArguments().getString(MESSAGE) ?: requireArguments().getInt(MESSAGE_RES).takeIf { it != 0 }?.let(::getString))
                .setPositiveButton(android.R.string.ok, null)
                .create()

        companion object {
            const val TITLE = "title"
            const val MESSAGE = "message"
            const val MESSAGE_RES = "messageRes"
        }
    }
}
