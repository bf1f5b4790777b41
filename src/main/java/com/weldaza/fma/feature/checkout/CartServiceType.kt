package com.weldaza.fma.feature.checkout

/**
 * Which cart backend a cart repository runs on: the Connect sales API or the Consumer Platform.
 */
enum class CartServiceType {
    CONNECT,
    CONS_PLAT,
    UNKNOWN,
}
