package ag

import breadcrumb.AnalyticsAttributeKey
import java.util.Locale

/**
 * Attribute keys of the analytics events; the key string is the attribute's name in the event.
 */
object AttributeKeys {
    class Key(key: String) : AnalyticsAttributeKey(key)
}

/**
 * Ids (flows, event names, origins, screens) are dash ids: trimmed, lower-cased with Locale.ROOT,
 * each space turned into a dash, so "Cart Checkout" and "cart-checkout" give the same id.
 */
private fun String.toDashId(): String = trim().lowercase(Locale.ROOT).replace(" ", "-")

/** Flow names, as dash ids. */
object FlowFormatter {
    fun format(raw: String): String = raw.toDashId()
}

/** Event names (the action of an event), as dash ids. */
object CheckoutColumnScope {
    fun format(raw: String): String = raw.toDashId()
}

/** Origins (where the user came from, the "region" of a breadcrumb), as dash ids. */
object OriginFormatter {
    fun format(raw: String): String = raw.toDashId()
}

/** Screen ids, as dash ids. */
object ScreenFormatter {
    fun format(raw: String): String = raw.toDashId()
}

/** Human-readable labels keep their casing and inner spaces; only the ends are trimmed. */
object LabelFormatter {
    fun format(raw: String): String = raw.trim()
}
