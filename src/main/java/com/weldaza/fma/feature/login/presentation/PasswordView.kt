package com.weldaza.fma.feature.login.presentation

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.fma.core.feature.auth.domain.service.PasswordValidator
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult
import com.weldaza.luckypunch36601.R
import ui.mapper.toIconRes

/**
 * A password field with the password rules under it. Each rule starts unchecked and turns met as
 * the password meets it; [validate] marks the unmet ones as errors.
 */
class PasswordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    private val validator = PasswordValidator()
    private val input = TextInputEditText(context).apply {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }
    private val requirements = listOf(
        requirement(R.string.password_requirement_length, PasswordValidationResult.TooShort),
        requirement(R.string.password_requirement_lowercase, PasswordValidationResult.MissingLowercase),
        requirement(R.string.password_requirement_uppercase, PasswordValidationResult.MissingUppercase),
        requirement(R.string.password_requirement_number_or_special, PasswordValidationResult.MissingNumberOrSpecialCharacter),
    )

    /** The rules' states, in the order shown. */
    var states: List<PasswordRequirementState> = requirements.map { PasswordRequirementState.PRE_ERROR }
        private set

    val passwordText: String get() = input.text?.toString().orEmpty()

    init {
        orientation = VERTICAL
        addView(TextInputLayout(context).apply {
            hint = context.getString(R.string.label_password)
            addView(input)
        })
        requirements.forEach { addView(it.second) }
        input.doAfterTextChanged { show(validator.validate(passwordText), markErrors = false) }
        show(emptyList(), markErrors = false)
    }

    /** Marks every rule the password does not meet as an error; true when it meets them all. */
    fun validate(): Boolean {
        val failed = validator.validate(passwordText)
        show(failed, markErrors = true)
        return failed.isEmpty()
    }

    private fun show(failed: List<PasswordValidationResult>, markErrors: Boolean) {
        states = requirements.mapIndexed { index, (rule, view) ->
            val state = when {
                rule !in failed -> PasswordRequirementState.VALID
                markErrors || states.getOrNull(index) == PasswordRequirementState.ERROR -> PasswordRequirementState.ERROR
                else -> PasswordRequirementState.PRE_ERROR
            }
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(state.toIconRes(), 0, 0, 0)
            state
        }
    }

    private fun requirement(@StringRes text: Int, rule: PasswordValidationResult) =
        rule to TextView(context).apply {
            setText(text)
            compoundDrawablePadding = (8 * resources.displayMetrics.density).toInt()
        }
}
