package com.weldaza.fma.feature.login.presentation

/**
 * State of one password requirement: not checked yet, failed, or met.
 */
enum class PasswordRequirementState {
    PRE_ERROR,
    ERROR,
    VALID
}
