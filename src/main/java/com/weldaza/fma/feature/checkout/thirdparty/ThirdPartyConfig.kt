package com.weldaza.fma.feature.checkout.thirdparty

/**
 * The buyer as a third-party payment page shows them.
 */
data class ThirdPartyConfig(
    val name: String?,
    val email: String?,
)
