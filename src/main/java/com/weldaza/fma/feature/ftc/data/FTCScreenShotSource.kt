package com.weldaza.fma.feature.ftc.data

/** The contract screens whose screenshots make up an FTC audit upload, in their order. */
enum class FTCScreenShotSource {
    CONTRACT_DETAILS,
    CONTRACT_TERMS,
    CONTRACT_SIGNATURE,
    CART_SCREEN
}
