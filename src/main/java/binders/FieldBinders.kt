package binders

import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.EditText
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.FieldState

/** The field's visibility, enabled state and error on its layout. */
private fun TextInputLayout.bindField(field: FieldState) {
    isVisible = field.visible
    isEnabled = field.enabled
    error = field.errorMessage
}

/** A text field: its text is set with the watcher detached, so showing it is not taken for an edit. */
object TextFieldBinder {
    fun bind(field: FieldState, inputLayout: TextInputLayout, inputView: EditText, textWatcher: TextWatcher) {
        inputLayout.bindField(field)
        inputView.removeTextChangedListener(textWatcher)
        if (inputView.text.toString() != field.text) inputView.setText(field.text)
        inputView.addTextChangedListener(textWatcher)
    }
}

/** A picker: its adapter and chosen item's text (without filtering on it). */
object AutoCompleteBinder {
    fun <T> bind(field: FieldState, inputLayout: TextInputLayout, inputView: AutoCompleteTextView, adapter: AutoCompleteAdapter<T>?) {
        inputLayout.bindField(field)
        if (inputView.adapter !== adapter) inputView.setAdapter(adapter)
        adapter?.let { inputView.validator = it.validator }
        if (inputView.text.toString() != field.text) inputView.setText(field.text, false)
    }
}

/** A check box: its check is set with the listener detached, so showing it is not taken for a tap. */
object CheckBoxBinder {
    fun bind(field: FieldState, inputLayout: TextInputLayout, checkbox: CompoundButton, checkChangeListener: CompoundButton.OnCheckedChangeListener) {
        inputLayout.bindField(field)
        checkbox.isEnabled = field.enabled
        checkbox.setOnCheckedChangeListener(null)
        checkbox.isChecked = field.isChecked
        checkbox.setOnCheckedChangeListener(checkChangeListener)
    }
}

/** The liability waiver's check box, with the waiver's text as its label. */
object LiabilityCheckBinder {
    fun bind(field: FieldState, inputLayout: TextInputLayout, checkbox: CompoundButton, checkChangeListener: CompoundButton.OnCheckedChangeListener) {
        CheckBoxBinder.bind(field, inputLayout, checkbox, checkChangeListener)
        checkbox.text = field.text
    }
}
