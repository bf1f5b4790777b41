package com.weldaza.fma.core.domain

/**
 * The app owner's settings, the same for every location: which tabs and features the app shows
 * and which app versions the owner still supports.
 */
data class GlobalSettings(
    private val accountEnabled: Boolean,
    private val signedInRequired: Boolean,
    private val visitCountVisible: Boolean,
    /** The owner's region has the FTC contract rules on. */
    val isEnabled: Boolean,
    val contractType: ContractType,
    /** App versions (version codes) below this one can no longer start. */
    val minimumAppVersion: Int,
    /** The newest version in the store; an older app offers the update. */
    val latestAppVersion: Int,
) {
    fun isAccountEnabled(): Boolean = accountEnabled

    /** The Home tab belongs to the owner's account mode: it is hidden while that mode is on. */
    fun isHomeTabHidden(): Boolean = accountEnabled

    /** Only visits the user signed in to are counted. */
    fun isSignedInRequired(): Boolean = signedInRequired

    /** The profile shows the user's class count. */
    fun isVisible(): Boolean = visitCountVisible
}
