package app.action

import android.net.Uri
import androidx.annotation.DrawableRes
import com.weldaza.luckypunch36601.R

/**
 * Sealed, so a when over CheckoutViewData must handle every subclass, including the nested
 * disclaimer and adjustment types.
 */
sealed class CheckoutViewData {

    /**
     * This should be used to show the description of what the person is about to purchase.
     */
    data class ServiceViewData(
        val serviceDescription: String = "",
        val serviceQuantity: Int? = null,
    ) : CheckoutViewData()
    data class ProfileInformationViewData(
        val imageUri: Uri? = null,
        val userName: String? = null,
        val userInitials: String? = null,
    ) : CheckoutViewData()
    /**
     * Headers are used to display dynamic information that might change for each service.
     */
    data class HeaderViewData(
        val locationName: String,
        val itemName: String,
        val staffName: String?,
        val dateTime: String
    ) : CheckoutViewData()

    /**
     * A disclaimer contains hard-coded purchase policies.
     */
    sealed class DisclaimerViewData : CheckoutViewData() {
        /**
         * Int fields in the disclaimer classes hold resource ids, not display text; null means no
         * id was supplied.
         */
        data class PurchaseDisclaimer(
            val purchaseDisclaimer: Int? = null,
        ) : DisclaimerViewData()

        data class PaymentErrorPurchaseDisclaimer(
            val purchaseErrorMessage: Int? = null,
            val paymentMethodName: String? = null,
        ) : DisclaimerViewData()

        data class PollingPurchaseDisclaimer(
            val purchaseDisclaimerText: Int? = null,
            val pollingMinutes: Int? = null,
            val appName: Int? = null,
        ) : DisclaimerViewData()
    }

    /**
     * The payment method should show the last 4 digits of the card to be displayed.
     */
    data class PaymentMethodViewData(
        val paymentMethodId: String? = null,
        @DrawableRes val paymentMethodIconResource: Int? = null,
        val paymentIdentifyingLabel: String? = null,
        val noPaymentMethodAvailable: Boolean = false,
        val showPaymentMethod: Boolean = true,
        val primaryValid: Boolean = false,
        val secondaryValid: Boolean = false,
    ) : CheckoutViewData()

    /**
     * ctaTextResource defaults to R.string.buy rather than null, so a default instance always has
     * a label unless null is passed explicitly.
     */
    data class CtaViewData(
        val ctaTextResource: Int? = R.string.buy,
        val ctaEnabled: Boolean = true,
    ) : CheckoutViewData()

    /**
     * A gift card (or account credit) might have an amount applied to it. Some merchant sites
     * also support partial application of an account credit to their purchases.
     * As a result items that are payment adjustments should be distinguished from those that aren't.
     */
    sealed class AdjustmentViewData : CheckoutViewData() {
        /**
         * Declared var in every subclass, so the flag can be changed on an instance already built;
         * since it is a constructor property, it takes part in equals and hashCode, and changing
         * it changes equality.
         */
        abstract val isSupported: Boolean
    }

    /**
     * For a gift card display the gift card ID number and the amount.
     */
    data class GiftCardViewData(
        val giftCardId: String? = null,
        val gcAmountToShow: String? = null,
        val noGiftCardApplied: Boolean = true,
        override var isSupported: Boolean = true,
        val availableBalance: String? = null,
        val displayAvailableBalance: Boolean = false,
        val balanceApplied: Boolean = false,
    ) : AdjustmentViewData()

    /**
     * For an account credit display the account credit ID and the amount.
     */
    data class AccountCreditViewData(
        val accountCreditId: String? = null,
        val accountCreditAmount: String? = null,
        val noAccountCreditApplied: Boolean = true,
        override var isSupported: Boolean = true,
        val availableBalance: String? = null,
        val displayAvailableBalance: Boolean = false,
        val balanceApplied: Boolean = false,
    ) : AdjustmentViewData()

    /**
     * Subclasses AdjustmentViewData and so carries isSupported like gift cards and account credit,
     * though it is declared outside that sealed group.
     */
    data class PromoCodeViewData(
        val promoCodeId: String? = null,
        val promoLabel: String? = null, // for example Promo Code, Offer Discount, Offer Promo, etc.
        val promoCodeAmount: String? = null,
        val noPromoCodeApplied: Boolean = true,
        override var isSupported: Boolean = true
    ) : AdjustmentViewData()

    /**
     * Show only sent data and in the correct currency.
     */
    data class ContractViewData(
        val startDate: String? = null,
        val recurringAmount: String? = null,
        val dateDeducted: String? = null,
        val duration: String? = null,
        val renews: String? = null
    ) : CheckoutViewData()

    /**
     * If a calculated value is 0 the number of decimals vary by currency.
     */
    data class TotalDueViewData(
        val todaysTotal: String? = null,
        val subTotal: String? = null,
        val discountTotal: String? = null,
        val taxTotal: String? = null,
        val accountTotal: String? = null,
        val giftCardTotal: String? = null,
        val taxIncluded: Boolean = false,
        val serviceFees: List<ServiceFeeData> = emptyList()
    ) : CheckoutViewData() {
        // serviceFeeAmount is a preformatted String, so fees are shown as given and never summed
        // here.
        data class ServiceFeeData(
            val serviceFeeLabel: String,
            val serviceFeeDescription: String?,
            val serviceFeeAmount: String,
            val isTaxIncluded: Boolean
        )
    }

    /**
     * Singleton placeholder; every use compares equal, so it holds no state.
     */
    object EmptyViewData : CheckoutViewData()

    /**
     * Member extension declared inside the sealed class, so it resolves only where a
     * CheckoutViewData is the dispatch receiver, as in its own members or a with(...) block. A
     * header counts as empty only when all four fields are empty; a null staffName counts as empty
     * too.
     */
    val CheckoutViewData.HeaderViewData.isHeaderEmpty: Boolean
        get() = this.locationName.isEmpty() && this.itemName.isEmpty() && this.staffName.isNullOrEmpty() && this.dateTime.isEmpty()

}
