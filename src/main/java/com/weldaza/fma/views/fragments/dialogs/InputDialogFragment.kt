package com.weldaza.fma.views.fragments.dialogs

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.StringRes
import dialog.TodaysTotalDialogFragment

/** A [TodaysTotalDialogFragment] with one text field; [text] is what was typed. */
class InputDialogFragment : TodaysTotalDialogFragment<InputDialogFragment>() {

    private var input: EditText? = null
    private var typed: String? = null

    var text: String?
        get() = input?.text?.toString() ?: typed
        set(value) {
            typed = value
            input?.setText(value)
        }

    fun setHint(@StringRes hintRes: Int): InputDialogFragment = also { args.putInt(HINT, hintRes) }

    fun setInputType(inputType: Int): InputDialogFragment = also { args.putInt(INPUT_TYPE, inputType) }

    override fun createContentView(): View {
        val field = EditText(requireContext()).apply {
            args.getInt(HINT).takeIf { it != 0 }?.let(::setHint)
            inputType = args.getInt(INPUT_TYPE, InputType.TYPE_CLASS_TEXT)
            setText(typed)
        }
        input = field
        val padding = (20 * resources.displayMetrics.density).toInt()
        return FrameLayout(requireContext()).apply {
            setPadding(padding, 0, padding, 0)
            addView(field)
        }
    }

    override fun onDestroyView() {
        typed = input?.text?.toString()
        input = null
        super.onDestroyView()
    }

    private companion object {
        const val HINT = "hint"
        const val INPUT_TYPE = "inputType"
    }
}
