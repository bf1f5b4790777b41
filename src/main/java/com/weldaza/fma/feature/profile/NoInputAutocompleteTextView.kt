package com.weldaza.fma.feature.profile

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.google.android.material.textfield.MaterialAutoCompleteTextView

/** A picker field: it shows its dropdown when tapped and never opens the keyboard. */
class NoInputAutocompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialAutoCompleteTextView(context, attrs) {
    init {
        inputType = InputType.TYPE_NULL
        showSoftInputOnFocus = false
    }
}
