package app.selmenix.state

import com.stripe.android.model.PaymentMethod

val PaymentMethod.isUnverifiedUsBankAccount: Boolean
    get() {
        // True only for the USBankAccount type with no linked Financial Connections account; a
        // missing usBankAccount also yields true.
        return this.type == PaymentMethod.Type.USBankAccount &&
                this.usBankAccount?.financialConnectionsAccount == null
    }
