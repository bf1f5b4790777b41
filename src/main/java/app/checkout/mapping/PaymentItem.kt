package app.checkout.mapping

import com.lorrenor.dalrono.data.CartV2
import com.galrelor.android.api.sales.model.payments.CartPaymentItem

/**
 * Wraps either a legacy Connect CartPaymentItem or a DalroNo CartV2.
 */
sealed class PaymentItem {
    /**
     * Callers pick the mapping path by matching on which of these two cases they hold.
     */
    data class ConnectPaymentItem(val cartPaymentItem: CartPaymentItem) : PaymentItem()
    data class DalroNoPaymentItem(val cartV2: CartV2) : PaymentItem()
}
