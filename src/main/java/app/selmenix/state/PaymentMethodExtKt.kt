package app.selmenix.state

import com.stripe.android.model.PaymentMethod

val PaymentMethod.isUnverifiedUsBankAccount: Boolean
    get() {
        // True only for the USBankAccount type when G?.p is null; a null G also yields true.
        return this.n == PaymentMethod.Type.USBankAccount &&
                this.G?.p == null
    }
