package com.weldaza.fma.util

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.weldaza.fma.views.fragments.dialogs.DatePickerDialogFragment
import java.util.Calendar
import com.weldaza.luckypunch36601.R

/**
 * Shows the app's standard dialogs over [activity]: alerts, confirmations, the start-up dialogs
 * (access denied, server error, app update, notification permission) and a progress dialog. One
 * dialog is shown at a time; a new one replaces the one showing.
 */
class DialogHelper(private val activity: Activity) {
    private var dialog: AlertDialog? = null

    /** The labels of a dialog's positive, negative and neutral buttons (null: no button). */
    data class ButtonLabels(val positive: String?, val negative: String?, val neutral: String?)

    fun showDialog(title: String?, message: String?, labels: ButtonLabels, listener: DialogInterface.OnClickListener) {
        show(AlertDialog.Builder(activity).setTitle(title).setMessage(message).apply {
            labels.positive?.let { setPositiveButton(it, listener) }
            labels.negative?.let { setNegativeButton(it, listener) }
            labels.neutral?.let { setNeutralButton(it, listener) }
        })
    }

    fun showAlert(@StringRes title: Int, @StringRes message: Int, listener: DialogInterface.OnClickListener) =
        showDialog(activity.getString(title), activity.getString(message), labels(android.R.string.ok, null), listener)

    fun showConfirmation(title: String?, message: String?, listener: DialogInterface.OnClickListener) =
        showDialog(title, message, labels(android.R.string.ok, R.string.cancel_button), listener)

    fun showAccessDeniedDialog(listener: DialogInterface.OnClickListener) =
        showFinal(R.string.access_denied_title, R.string.access_denied_message, listener)

    fun showServerErrorDialog(listener: DialogInterface.OnClickListener) =
        showFinal(R.string.generic_error_message_header, R.string.generic_error_message, listener)

    fun showAppUpdateDialog(listener: DialogInterface.OnClickListener) = showDialog(
        activity.getString(R.string.app_update_title), activity.getString(R.string.app_update_message),
        labels(R.string.app_update_now, R.string.app_update_later), listener
    )

    fun showMarketPromptDialog(listener: DialogInterface.OnClickListener) =
        showFinal(R.string.market_prompt_title, R.string.market_prompt_message, listener)

    /** The app's own question before the first notification (Android 12 and below). */
    fun showNotificationPermissionDialog(listener: DialogInterface.OnClickListener) = showDialog(
        activity.getString(R.string.enable_notifications_dialog_title),
        activity.getString(R.string.notification_first_time_body_text),
        labels(R.string.notification_permission_allow, R.string.permission_dialog_notifications_cta_cancel), listener
    )

    /** Why the app asks for notifications, before the system asks again. */
    fun showNotificationRationale(listener: DialogInterface.OnClickListener) = showDialog(
        activity.getString(R.string.enable_notifications_dialog_title),
        activity.getString(R.string.notification_rationale_message),
        labels(android.R.string.ok, null), listener
    )

    /**
     * A message the user can turn off: once "don't show again" was ticked under [preferenceKey]
     * it is not shown and [onDone] runs at once; otherwise [onDone] runs when it closes.
     */
    fun showDontShowAgainDialog(
        @StringRes title: Int,
        @StringRes message: Int,
        preferenceKey: String,
        onDone: (DialogInterface?) -> Unit
    ) {
        val preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (preferences.getBoolean(preferenceKey, false)) {
            onDone(null)
            return
        }
        val dontShowAgain = CheckBox(activity).apply { setText(R.string.dont_show_again) }
        show(AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(dontShowAgain)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                preferences.edit().putBoolean(preferenceKey, dontShowAgain.isChecked).apply()
            }
            .setOnDismissListener { onDone(it) })
    }

    fun showErrorDialog(message: String?, cause: Throwable?) =
        showDialog(activity.getString(R.string.sorry), message ?: activity.getString(R.string.generic_error_message),
            labels(android.R.string.ok, null)) { _, _ -> }

    fun showUnknownErrorDialog(cause: Throwable?) = showErrorDialog(null, cause)

    fun showGenericErrorDialog(cause: Throwable?) = showErrorDialog(null, cause)

    /** A dialog with a spinner and [message], which the user can't close. */
    @JvmOverloads
    fun showProgress(@StringRes message: Int = R.string.progress_dialog_loading_message) {
        show(AlertDialog.Builder(activity).setMessage(message).setView(ProgressBar(activity)).setCancelable(false))
    }

    fun show() = showProgress()

    fun showProgressDialog() = showProgress()

    fun dismissProgressDialog() = dismiss()

    /** A date picker at [date], limited as [options] say (see DatePickerDialogFragment). */
    fun showDatePickerDialog(@StringRes title: Int, min: Int, max: Int, date: Calendar, options: Int, listener: DatePickerDialog.OnDateSetListener) {
        val fragment = DatePickerDialogFragment.newInstance(title, min, max, date, options)
        fragment.listener = listener
        fragment.show((activity as FragmentActivity).supportFragmentManager, DatePickerDialogFragment.TAG)
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    /** A dialog that only closes; closing it runs [listener] (the screen usually ends then). */
    private fun showFinal(@StringRes title: Int, @StringRes message: Int, listener: DialogInterface.OnClickListener) =
        show(AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, listener).setCancelable(false))

    private fun show(builder: AlertDialog.Builder) {
        dismiss()
        if (!activity.isFinishing) {
            dialog = builder.show()
        }
    }

    private fun labels(@StringRes positive: Int, @StringRes negative: Int?) =
        ButtonLabels(activity.getString(positive), negative?.let { activity.getString(it) }, null)

    companion object {
        private const val PREFERENCES = "BMAGlobalPref"

        @JvmStatic
        fun buttonLabels(positive: String?, negative: String?, neutral: String?) = ButtonLabels(positive, negative, neutral)
    }
}
