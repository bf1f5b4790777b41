package dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A title, a message and up to two buttons. [T] is the dialog type handed to the button
 * listeners, so a subclass's setters chain as its own type. The texts live in the arguments and
 * survive recreation; the listeners do not.
 */
open class TodaysTotalDialogFragment<T> : DialogFragment() {

    fun interface OnButtonClickListener<T> {
        fun onClick(dialog: T, view: View)
    }

    private var onConfirm: OnButtonClickListener<T>? = null
    private var onCancel: OnButtonClickListener<T>? = null

    protected val args: Bundle
        get() = arguments ?: Bundle().also { arguments = it }

    @Suppress("UNCHECKED_CAST")
    protected fun self(): T = this as T

    fun setLabel(@StringRes titleRes: Int): T = self().also { args.putInt(TITLE, titleRes) }

    fun setMessage(@StringRes messageRes: Int): T = self().also { args.putInt(MESSAGE, messageRes) }

    fun setMessage(message: String): T = self().also { args.putString(MESSAGE_TEXT, message) }

    fun setPositiveText(@StringRes textRes: Int): T = self().also { args.putInt(POSITIVE, textRes) }

    fun setNegativeText(@StringRes textRes: Int): T = self().also { args.putInt(NEGATIVE, textRes) }

    fun setFragmentTag(tag: String): T = self().also { args.putString(TAG, tag) }

    fun setOnConfirm(listener: OnButtonClickListener<T>): T = self().also { onConfirm = listener }

    fun setOnCancel(listener: OnButtonClickListener<T>): T = self().also { onCancel = listener }

    /** Shows the dialog under its tag unless it is already added. */
    fun showDialog(fm: FragmentManager) {
        if (!isAdded) show(fm, args.getString(TAG))
    }

    /** The view set between the message and the buttons; none by default. */
    protected open fun createContentView(): View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        args.getInt(TITLE).takeIf { it != 0 }?.let(builder::setTitle)
        args.getInt(MESSAGE).takeIf { it != 0 }?.let(builder::setMessage)
        args.getString(MESSAGE_TEXT)?.let(builder::setMessage)
        createContentView()?.let(builder::setView)
        builder.setPositiveButton(args.getInt(POSITIVE).takeIf { it != 0 } ?: android.R.string.ok, null)
        args.getInt(NEGATIVE).takeIf { it != 0 }?.let { builder.setNegativeButton(it, null) }
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // The buttons are wired here so a listener decides itself whether the dialog closes.
        val dialog = dialog as? AlertDialog ?: return
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { view ->
            onConfirm?.onClick(self(), view) ?: dismiss()
        }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener { view ->
            onCancel?.onClick(self(), view) ?: dismiss()
        }
    }

    private companion object {
        const val TITLE = "title"
        const val MESSAGE = "message"
        const val MESSAGE_TEXT = "messageText"
        const val POSITIVE = "positive"
        const val NEGATIVE = "negative"
        const val TAG = "tag"
    }
}
