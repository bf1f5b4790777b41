package ui.mapper

import com.weldaza.fma.feature.login.presentation.PasswordRequirementState
import com.weldaza.luckypunch36601.R

/**
 * Picks the drawable for each password requirement state; the when has no else branch, so a new
 * state fails compilation until mapped.
 */
fun PasswordRequirementState.toIconRes(): Int{
    return when(this) {
        PasswordRequirementState.PRE_ERROR -> R.drawable.ic_requirement_pre_error
        PasswordRequirementState.ERROR -> R.drawable.ic_requirement_error
        PasswordRequirementState.VALID -> R.drawable.ic_requirement_success
    }
}
