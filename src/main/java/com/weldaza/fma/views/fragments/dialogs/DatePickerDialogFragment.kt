package com.weldaza.fma.views.fragments.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * A date picker opened at a date. The options limit the days that can be picked to [min]..[max]
 * days (months with OPTION_LIMIT_IN_MONTHS) from that date. The listener is not kept across
 * recreation.
 */
class DatePickerDialogFragment : DialogFragment() {

    var listener: DatePickerDialog.OnDateSetListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val date = Calendar.getInstance().apply { timeInMillis = args.getLong(DATE) }
        val dialog = DatePickerDialog(requireContext(), { view, year, month, day -> listener?.onDateSet(view, year, month, day) },
            date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        val options = args.getInt(OPTIONS)
        val unit = if (options and OPTION_LIMIT_IN_MONTHS != 0) Calendar.MONTH else Calendar.DAY_OF_MONTH
        fun limit(amount: Int) = (date.clone() as Calendar).apply { add(unit, amount) }.timeInMillis
        if (options and OPTION_LIMIT_MIN != 0) dialog.datePicker.minDate = limit(args.getInt(MIN))
        if (options and OPTION_LIMIT_MAX != 0) dialog.datePicker.maxDate = limit(args.getInt(MAX))
        args.getInt(TITLE).takeIf { it != 0 }?.let(dialog::setTitle)
        return dialog
    }

    companion object {
        const val OPTION_LIMIT_MIN = 1
        const val OPTION_LIMIT_MAX = 2
        const val OPTION_LIMIT_IN_MONTHS = 4
        const val TAG = "DATE_PICKER_DIALOG_TAG"
        private const val TITLE = "title"
        private const val MIN = "min"
        private const val MAX = "max"
        private const val DATE = "date"
        private const val OPTIONS = "options"

        @JvmStatic
        fun newInstance(@StringRes title: Int, min: Int, max: Int, date: Calendar, options: Int) = DatePickerDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(TITLE, title); putInt(MIN, min); putInt(MAX, max); putLong(DATE, date.timeInMillis); putInt(OPTIONS, options)
            }
        }
    }
}
