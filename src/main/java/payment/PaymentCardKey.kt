/*
 * Matches a card payment method against a cart's client payment methods by card type, last four
 * digits and expiry month and year, and builds a text key per card. The cart extension reads the
 * list from the cart's reference details, passes it to the matcher and returns the id of the first
 * match.
 */
package payment

import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.ClientPaymentMethod
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import java.util.Locale

fun CartV2.getClientPaymentMethodId(connectPaymentMethod: PaymentMethod): String? {
    // Missing reference details or a missing list give null at once; an empty list reaches the
    // matcher and also yields null.
    val clientPaymentMethods = referenceDetails?.clientPaymentMethods ?: return null
    return findMatchingClientPaymentMethod(connectPaymentMethod, clientPaymentMethods)?.id
}

fun findMatchingClientPaymentMethod(
    connectPaymentMethod: PaymentMethod,
    clientPaymentMethods: List<ClientPaymentMethod>
): ClientPaymentMethod? = clientPaymentMethods.firstOrNull { clientPaymentMethod ->
    clientPaymentMethod.details?.let {
        val clientCardType = it.cardType
        val clientCardLastFour = it.lastFour
        val clientExpirationMonth = it.expirationMonth
        val clientExpirationYear = it.expirationYear

        // Methods with null details never match, and neither does a null last four, even if the
        // connect side's is null too. A null card type or expiry on both sides still counts as
        // equal.
        clientCardType == connectPaymentMethod.cardType &&
                clientCardLastFour != null &&
                clientCardLastFour == connectPaymentMethod.cardLastFour &&
                clientExpirationMonth == connectPaymentMethod.expirationMonth &&
                clientExpirationYear == connectPaymentMethod.expirationYear
    } == true
}

/**
 * Builds a key from the card's last four digits and lowercase card type;
 * empty for payment methods that are not credit cards.
 */
fun ClientPaymentMethod.getCardKey(): String = when (method) {
    "CreditCard" -> "${details?.lastFour}_${details?.cardType?.lowercase(Locale.US)}"
    else -> ""
}
