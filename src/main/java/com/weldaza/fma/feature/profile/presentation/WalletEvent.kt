package com.weldaza.fma.feature.profile.presentation

/** One-shot events of the wallet tab. */
sealed class WalletEvent {
    /** The client may add a payment method: the card form opens. */
    object AddPaymentMethod : WalletEvent()

    /** Adding is not allowed yet; [message] names what the client's profile still lacks. */
    data class ShowMessage(val message: String) : WalletEvent()

    object Error : WalletEvent()
}
