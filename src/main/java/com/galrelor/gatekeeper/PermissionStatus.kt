package com.galrelor.gatekeeper

/**
 * The answer to a permission request.
 */
sealed class PermissionStatus {
    abstract val permission: String

    data class Granted(override val permission: String) : PermissionStatus()
    data class Denied(override val permission: String) : PermissionStatus()
}

/**
 * One permission's answer, as the screen that registered under a key receives it.
 */
data class PermissionResult(val permission: String, val status: PermissionStatus?)
