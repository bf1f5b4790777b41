package com.weldaza.fma.feature.buy

import com.weldaza.fma.core.domain.UseCase
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.ProductFlags

/** The third-party payment methods the flags turn on. */
data class PaymentFeatureFlags(
    val isIdealEnabled: Boolean,
    val isPayNowEnabled: Boolean,
    val isWeChatPayEnabled: Boolean,
)

/** Reads [PaymentFeatureFlags] from the flags as they are now. */
class GetPaymentFeatureFlags : UseCase<Unit, PaymentFeatureFlags> {
    override fun invoke(param: Unit): PaymentFeatureFlags = PaymentFeatureFlags(
        isIdealEnabled = ProductFlags.IDEAL_PAYMENT.isEnabled,
        isPayNowEnabled = DevelopmentFlags.PAYNOW.isEnabled,
        isWeChatPayEnabled = DevelopmentFlags.WECHAT.isEnabled,
    )
}
