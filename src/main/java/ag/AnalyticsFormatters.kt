package ag

import java.util.Locale

object AttributeKeys {
    /**
     * The name of an attribute of an analytics event (breadcrumb.AnalyticsAttributeKey); two keys
     * with the same name are the same attribute. Analytics.AttributeKey holds the app's keys, the
     * companion those that the tracker adds to every breadcrumb.
     */
    class Key(val key: String) {
        override fun equals(other: Any?) = other is Key && other.key == key
        override fun hashCode() = key.hashCode()
        override fun toString() = key

        companion object {
            val EventType = Key("eventType")
            val Feature = Key("feature")
            val Screen = Key("screen")
            val Action = Key("action")
            val Status = Key("status")
            val ErrorMessage = Key("errorMessage")
            val BookabilityStatus = Key("bookabilityStatus")
            val IsLivestream = Key("isLivestream")
            val IsPickASpot = Key("isPickASpot")
            val IsSingleDayEnrollment = Key("isSingleDayEnrollment")
            val IsZeroTotalTransaction = Key("isZeroTotalTransaction")
            val DeepLink = Key("deepLink")
        }
    }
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
