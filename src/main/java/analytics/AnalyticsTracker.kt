package analytics

import analytics.AnalyticsAttributes
import analytics.EventAction
import analytics.EventName
import analytics.FlowName
import analytics.ScreenRoute
import analytics.ScreenView
import analytics.Screens
import analytics.regionAttributeKey
import android.net.Uri
import breadcrumb.AnalyticsAttributeKey
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbEvent
import breadcrumb.BreadcrumbFeature
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbScreen
import breadcrumb.BreadcrumbStatus
import breadcrumb.createBreadcrumbEvent
import com.weldaza.fma.core.data.filterNonNullValues
import com.weldaza.fma.core.di.FeatureFlags
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.feature.navigation.data.ReferrerData
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.flags.FlagManager.FlagDefinition
import com.weldaza.fma.core.flags.FlagType.ConfigurableFlag
import com.weldaza.fma.core.flags.FlagType.ConfigurableFlagValue
import com.weldaza.fma.core.flags.ProductFlags
import com.weldaza.fma.feature.milestones.presentation.components.MilestoneFilter
import com.weldaza.fma.util.DeepLink
import com.lorrenor.dalrono.data.CartV2
import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.connect.utils.POSPaymentUtils
import com.galrelor.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import java.util.Locale
import app.metrics.MetricValue
import pos.serviceFeesToJson
import pos.sumServiceFees
import tracking.AnalyticsEvent
import tracking.AnalyticsLogger

fun logScreenInteraction(
    screenView: ScreenView,
    region: BreadcrumbRegion,
    action: BreadcrumbAction
) = logInteraction(
    name = screenView.title,
    feature = FlowName.selectMultiLocation,
    region = region,
    screen = screenView.screenName,
    action = action
)

fun logScreenView(screenView: ScreenView, region: BreadcrumbRegion) =
    logScreenViewBreadcrumb(screenView, FlowName.selectMultiLocation, region)

fun logScreenViewBreadcrumb(
    screenView: ScreenView,
    feature: BreadcrumbFeature,
    region: BreadcrumbRegion,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>? = null
) = logBreadcrumb(
    screenView.title,
    BreadcrumbType.SCREEN_VIEW,
    feature,
    region,
    screenView.screenName,
    null,
    null,
    null,
    additionalAttributes
)

/**
 * Variant taking raw strings, which are wrapped into the breadcrumb value types.
 */
fun logScreenViewBreadcrumb(
    name: String,
    feature: String,
    region: String,
    screen: String,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>?
) = logBreadcrumb(
    BreadcrumbName(name),
    BreadcrumbType.SCREEN_VIEW,
    BreadcrumbFeature(feature),
    BreadcrumbRegion(region),
    BreadcrumbScreen(screen),
    null,
    null,
    null,
    additionalAttributes
)

fun logDeepLink(link: String) = logScreenViewBreadcrumb(
    Screens.selectLocationQuickView,
    FlowName.bookAppointment,
    ScreenRoute.deepLink,
    mutableMapOf(AnalyticsAttributes.attributeLink to link)
)

fun logInteraction(
    name: BreadcrumbName,
    feature: BreadcrumbFeature,
    region: BreadcrumbRegion,
    screen: BreadcrumbScreen,
    action: BreadcrumbAction,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>? = null
) = logBreadcrumb(
    name,
    BreadcrumbType.INTERACTION,
    feature,
    region,
    screen,
    action,
    null,
    null,
    additionalAttributes
)

fun logFeatureScreenBreadcrumb(
    name: BreadcrumbName,
    feature: BreadcrumbFeature,
    region: BreadcrumbRegion,
    screen: BreadcrumbScreen,
    action: BreadcrumbAction,
    status: BreadcrumbStatus,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>? = null
) = logBreadcrumb(
    name,
    BreadcrumbType.FEATURE,
    feature,
    region,
    screen,
    action,
    status,
    null,
    additionalAttributes
)

/**
 * Variant taking raw strings, which are wrapped into the breadcrumb value types.
 */
fun logFeatureScreenBreadcrumb(
    name: String,
    feature: String,
    region: String,
    screen: String,
    action: String,
    status: String,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>?
) = logBreadcrumb(
    BreadcrumbName(name),
    BreadcrumbType.FEATURE,
    BreadcrumbFeature(feature),
    BreadcrumbRegion(region),
    BreadcrumbScreen(screen),
    BreadcrumbAction(action),
    BreadcrumbStatus(status),
    null,
    additionalAttributes
)

/**
 * Variant taking raw strings, which are wrapped into the breadcrumb value types.
 */
fun logFeatureBreadcrumb(
    name: String,
    region: String?,
    feature: String,
    action: String,
    status: String,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>
) {
    // A null region stays null rather than being wrapped in a BreadcrumbRegion.
    logFeatureBreadcrumb(
        BreadcrumbName(name),
        region?.let { BreadcrumbRegion(it) },
        BreadcrumbFeature(feature),
        BreadcrumbAction(action),
        BreadcrumbStatus(status),
        additionalAttributes
    )
}

fun logFeatureBreadcrumb(
    name: BreadcrumbName,
    region: BreadcrumbRegion?,
    feature: BreadcrumbFeature,
    action: BreadcrumbAction,
    status: BreadcrumbStatus,
    additionalAttributes: Map<AnalyticsAttributeKey, Any> = emptyMap()
) {
    // This logs directly through createBreadcrumbEvent, bypassing logBreadcrumb, so neither flag
    // values nor a screen attribute are added here. The region may be null.
    AnalyticsLogger.log(
        createBreadcrumbEvent(
            name,
            BreadcrumbType.FEATURE,
            region,
            feature,
            action,
            status,
            additionalAttributes
        )
    )
}

fun logFeatureError(
    feature: BreadcrumbFeature,
    region: BreadcrumbRegion,
    screen: BreadcrumbScreen,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>? = null
) {
    // Action, status and error message are always null here, so the event is named "Type not
    // specified" by logBreadcrumb.
    logBreadcrumb(
        name = EventName.error,
        type = BreadcrumbType.ERROR,
        feature = feature,
        region = region,
        screen = screen,
        action = null,
        status = null,
        errorMessage = null,
        additionalAttributes = additionalAttributes
    )
}

fun logMetric(
    name: BreadcrumbName,
    feature: BreadcrumbFeature,
    region: BreadcrumbRegion,
    screen: BreadcrumbScreen
) {
    // METRIC events use the plain name with no suffix.
    logBreadcrumb(
        name,
        BreadcrumbType.METRIC,
        feature,
        region,
        screen,
        null,
        null,
        null,
        additionalAttributes = null
    )
}

fun logTimedMetric(metricsName: MetricsName, metricsValue: MetricValue) {
    // The time field divides by 1000.0, so a value of 1500 in timeInLong is logged as 1.5. Because
    // these keys are added first, a key in additionalData with the same name, such as "time",
    // overwrites them.
    val attributesMap = mutableMapOf<String, Any>(
        AnalyticsAttributeKey.EventType.key to "timedMetric",
        "timedEventName" to metricsName.name,
        "time" to metricsValue.timeInLong / 1000.0
    )
    // Entries with null values are filtered out before merging, because the attribute map holds
    // only non-null values.
    metricsValue.additionalData
        ?.takeIf { it.isNotEmpty() }
        ?.let { attributesMap.putAll(it.filterNonNullValues()) }
    AnalyticsLogger.log(BreadcrumbEvent("timedMetric", attributesMap))
}

/** Event logged for a new card achievement.
 */
fun logCardNewAchievement(
    indexOfCard: Int?,
    isNewAchievement: Boolean?,
    nameOfCard: String?,
) {
    val eventName = EventName.transactionalPushNotification
    val flowName = FlowName.appointmentAddOns
    val region = ScreenRoute.cards
    val screen = Screens.milestoneCards.screenName
    val action = EventAction.select

    val attributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        indexOfCard?.let {
            // The index is stored as a string, not as an Int.
            put(
                AnalyticsAttributes.attributeIndexOfCard,
                indexOfCard.toString()
            )
        }
        isNewAchievement?.let {
            put(
                AnalyticsAttributes.attributeIsNewAchievement,
                isNewAchievement
            )
        }
        nameOfCard?.let { put(AnalyticsAttributes.attributeNameOfCard, nameOfCard) }
    }
    logInteraction(
        eventName,
        flowName,
        region,
        screen,
        action,
        attributes
    )
}

/** Screen view event for the achievement cards.
 */
fun logCardAchievement(
    region: BreadcrumbRegion,
    indexOfCard: Int?,
    isAchieved: Boolean?,
    isNewAchievement: Boolean?,
    nameOfCard: String?,
) {
    val screen = Screens.milestoneCards
    val flowName = FlowName.milestoneCards

    val attributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        indexOfCard?.let {
            put(
                AnalyticsAttributes.attributeIndexOfCard,
                indexOfCard.toString()
            )
        }
        isAchieved?.let { put(AnalyticsAttributes.attributeIsAchieved, isAchieved) }
        isNewAchievement?.let {
            put(
                AnalyticsAttributes.attributeIsNewAchievement,
                isNewAchievement
            )
        }
        nameOfCard?.let { put(AnalyticsAttributes.attributeNameOfCard, nameOfCard) }
    }
    logScreenViewBreadcrumb(
        screen,
        flowName,
        region,
        attributes
    )
}

/** Screen view event for the link of an achievement card.
 */
fun logCardEvent(
    region: BreadcrumbRegion,
    indexOfCard: Int?,
    nameOfCard: String?,
) {
    val screen = Screens.milestoneCardLink
    val flowName = FlowName.milestoneCards

    val attributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        indexOfCard?.let {
            put(
                AnalyticsAttributes.attributeIndexOfCard,
                indexOfCard.toString()
            )
        }
        nameOfCard?.let { put(AnalyticsAttributes.attributeNameOfCard, nameOfCard) }
    }
    logScreenViewBreadcrumb(
        screen,
        flowName,
        region,
        attributes
    )
}

fun logBugReport(bugNumber: String, attributes: Map<AnalyticsAttributeKey, String>) {
    // The bug number is placed into the event name as text, and no event type, feature or flag
    // attributes are added.
    AnalyticsLogger.log(buildBreadcrumbEvent(BreadcrumbName("Bug $bugNumber"), attributes))
}

/**
 * Builds an event whose attributes are the given ones keyed by their attribute key names.
 */
fun buildBreadcrumbEvent(
    name: BreadcrumbName,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>
): AnalyticsEvent {
    val attributes = mutableMapOf<String, Any>()
    // Keys are converted to their key names. If two attribute keys share the same name, the later
    // entry in iteration order wins.
    attributes.putAll(additionalAttributes.mapKeys { it.key.key })
    return BreadcrumbEvent(name.value, attributes)
}

/**
 * @param name a user friendly descriptor for the event, i.e. "login"
 * @param screen describes which screen the event occurred on
 * @param action which action caused the event, i.e. button tap
 * @param status success / fail
 */
private fun logBreadcrumb(
    name: BreadcrumbName,
    type: BreadcrumbType,
    feature: BreadcrumbFeature,
    region: BreadcrumbRegion,
    screen: BreadcrumbScreen,
    action: BreadcrumbAction? = null,
    status: BreadcrumbStatus? = null,
    errorMessage: String? = null,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>? = null
) {
    // The base keys are added first, so an additional attribute that uses the same key name as
    // type, feature, region or screen replaces the base value.
    val attributes: MutableMap<String, Any?> =
        mutableMapOf(
            AnalyticsAttributeKey.EventType.key to type.typeName,
            AnalyticsAttributeKey.Feature.key to feature.value,
            regionAttributeKey.key to region.value,
            AnalyticsAttributeKey.Screen.key to screen.value
        )

    action?.let { attributes[AnalyticsAttributeKey.Action.key] = it.value }
    status?.let { attributes[AnalyticsAttributeKey.Status.key] = it.value }
    errorMessage?.let { attributes[AnalyticsAttributeKey.ErrorMessage.key] = it }
    // Keys are converted to their string names. When an additional attribute and a base attribute
    // share a name, the additional value wins.
    additionalAttributes?.let { additionalAttrs ->
        val converted: MutableMap<String, Any?> = mutableMapOf()
        additionalAttrs.forEach { (k, v) ->
            converted[k.key] = v
        }
        attributes.putAll(converted)
    }
    // Flag values are merged last, so a flag key that matches an event or additional attribute key
    // overwrites that attribute. The getter builds a new map on every call, reading every flag
    // again for each event.
    attributes.putAll(flagMap)
    // The event name depends on the type. A FEATURE event with no status becomes "name: null", and
    // an INTERACTION event with no action becomes "name: null". Other types, such as ERROR, all
    // share the single name "Type not specified".
    val eventName = when (type) {
        BreadcrumbType.FEATURE -> "${name.value}: ${status?.value}"
        BreadcrumbType.SCREEN_VIEW -> "${name.value}: view"
        BreadcrumbType.INTERACTION -> "${name.value}: ${action?.value}"
        BreadcrumbType.METRIC -> name.value
        else -> "Type not specified"
    }
    AnalyticsLogger.log(BreadcrumbEvent(eventName, attributes))
}

fun logReferrer(referrerData: ReferrerData) {
    val eventName = EventName.appLaunch
    val flowName = FlowName.appLaunch
    val region =
        if (referrerData.utmSource == null) ScreenRoute.more else ScreenRoute.milestones
    val screen = Screens.appLaunch.screenName
    val action = EventAction.select
    val attributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        referrerData.deepLink?.let { put(AnalyticsAttributes.attributeDeepLink, it) }
        referrerData.utmCampaign?.let { put(AnalyticsAttributes.attributeUtmCampaign, it) }
        referrerData.utmSource?.let { put(AnalyticsAttributes.attributeUtmSource, it) }
        referrerData.utmMedium?.let { put(AnalyticsAttributes.attributeUtmMedium, it) }
    }
    logInteraction(
        eventName,
        flowName,
        region,
        screen,
        action,
        attributes
    )
}

/**
 * Event logged for a push notification.
 * @param link deep link string, ready for parsing
 * @param notificationCategory category string value from the push notification
 */
fun logPushNotification(
    region: BreadcrumbRegion,
    numberOfSubscribedLocations: Int,
    link: String?,
    notificationCategory: String?
) {
    val eventName = EventName.appInstall
    val flowName = FlowName.appInstall
    val screen = Screens.appLaunch.screenName
    val action = EventAction.select
    val attributeMap = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        link?.also {
            put(AnalyticsAttributes.attributeLink, link)
            // When the link parses but carries no referrer data, only the raw link is logged. Any
            // referrer fields that are present are added as separate attributes.
            DeepLink(Uri.parse(link))
                .referrerData
                ?.let { referrer ->
                    referrer.deepLink?.let {
                        put(AnalyticsAttributes.attributeDeepLink, it)
                    }
                    referrer.utmCampaign?.let {
                        put(AnalyticsAttributes.attributeUtmCampaign, it)
                    }
                    referrer.utmSource?.let {
                        put(AnalyticsAttributes.attributeUtmSource, it)
                    }
                    referrer.utmMedium?.let {
                        put(AnalyticsAttributes.attributeUtmMedium, it)
                    }
                }
        }
        notificationCategory?.also {
            put(AnalyticsAttributes.attributeNotificationCategory, it)
        }
        // This count is always logged, including when it is zero, unlike the optional attributes
        // above it.
        put(
            AnalyticsAttributes.attributeNumberOfSubscribedLocations,
            numberOfSubscribedLocations
        )
    }

    logInteraction(
        eventName,
        flowName,
        region,
        screen,
        action,
        attributeMap
    )
}

fun logBookingAttempt(
    name: BreadcrumbName,
    type: BreadcrumbType,
    feature: BreadcrumbFeature,
    region: BreadcrumbRegion,
    screen: ScreenView,
    action: BreadcrumbAction? = null,
    status: BreadcrumbStatus? = null,
    errorMessage: String? = null,
    bookabilityStatusId: Int?,
    dayOfWeek: String?,
    isBookingForOther: Boolean?,
    isLivestream: Boolean?,
    isPickASpot: Boolean?,
    isSingleDayEnrollment: Boolean?,
    numberOfDaysFromToday: Int?,
    numberOfGymsSelected: Int? = null,
    bookedFromReferral: Boolean? = null,
    campaign: String? = null
) {
    val additionalAttributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        // The raw id is replaced by its readable name from bookabilityStatusName.
        bookabilityStatusId?.let {
            put(
                AnalyticsAttributeKey.BookabilityStatus,
                bookabilityStatusName(it)
            )
        }
        dayOfWeek?.let { put(AnalyticsAttributes.attributeDayOfWeek, it) }
        isBookingForOther?.let { put(AnalyticsAttributes.attributeIsBookingForOther, it) }
        isLivestream?.let { put(AnalyticsAttributeKey.IsLivestream, it) }
        isPickASpot?.let { put(AnalyticsAttributeKey.IsPickASpot, it) }
        isSingleDayEnrollment?.let { put(AnalyticsAttributeKey.IsSingleDayEnrollment, it) }
        numberOfDaysFromToday?.let {
            put(
                AnalyticsAttributes.attributeNumberOfDaysFromToday,
                it
            )
        }
        numberOfGymsSelected?.let {
            put(
                AnalyticsAttributes.attributeNumberOfGymsSelected,
                it
            )
        }
        bookedFromReferral?.let {
            put(
                AnalyticsAttributes.attributeBookedFromReferral,
                it
            )
        }
        campaign?.let { put(AnalyticsAttributes.attributeCampaign, it) }
    }
    logBreadcrumb(
        name,
        type,
        feature,
        region,
        screen.screenName,
        action,
        status,
        errorMessage,
        additionalAttributes
    )
}

fun logAppointmentBookingAttempt(
    name: BreadcrumbName,
    type: BreadcrumbType,
    region: BreadcrumbRegion,
    screen: ScreenView,
    action: BreadcrumbAction? = null,
    status: BreadcrumbStatus? = null,
    errorMessage: String? = null,
    bookabilityStatusId: Int?,
    dayOfWeek: String?,
    isBookingForOther: Boolean?,
    isNotesSubmitted: Boolean?,
    numberOfDaysFromToday: Int?,
    numberOfAvailableAddOns: Int?
) {
    val additionalAttributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        bookabilityStatusId?.let {
            put(
                AnalyticsAttributeKey.BookabilityStatus,
                bookabilityStatusName(it)
            )
        }
        dayOfWeek?.let { put(AnalyticsAttributes.attributeDayOfWeek, it) }
        isBookingForOther?.let { put(AnalyticsAttributes.attributeIsBookingForOther, it) }
        isNotesSubmitted?.let { put(AnalyticsAttributes.attributeIsNotesSubmitted, it) }
        numberOfDaysFromToday?.let {
            put(
                AnalyticsAttributes.attributeNumberOfDaysFromToday,
                it
            )
        }
        numberOfAvailableAddOns?.let {
            put(
                AnalyticsAttributes.attributeNumberOfAvailableAddOns,
                it
            )
        }
    }
    logBreadcrumb(
        name,
        type,
        FlowName.appointmentBooking,
        region,
        screen.screenName,
        action,
        status,
        errorMessage,
        additionalAttributes
    )
}

fun logCheckout(
    name: String,
    region: String,
    status: String,
    clientId: Int?,
    cart: Cart?,
    studioLocale: Locale?,
    errorMessage: String? = null
) = logCartEvent(
    BreadcrumbName(name),
    BreadcrumbRegion(region),
    BreadcrumbStatus(status),
    clientId,
    cart,
    studioLocale,
    errorMessage
)

fun logCheckoutV2(
    name: BreadcrumbName,
    region: BreadcrumbRegion,
    status: BreadcrumbStatus,
    clientId: Int?,
    cart: CartV2?,
    studioLocale: Locale?,
    errorMessage: String?,
) {
    val referenceDetails = cart?.referenceDetails
    val selectedPaymentMethods = cart?.selectedPaymentMethods
    // Selected methods with no matching client payment method in referenceDetails are dropped.
    // Because of this, the payment type list can be shorter than the payment card count.
    val selectedClientPaymentMethods = selectedPaymentMethods?.let {
        it.mapNotNull { selectedPaymentMethod ->
            referenceDetails?.clientPaymentMethods?.firstOrNull { clientPaymentMethod ->
                selectedPaymentMethod.id == clientPaymentMethod.id
            }
        }
    }
    // The types are joined with "," and no space, unlike paymentTypes, which uses ", ". The result
    // is an empty string when the cart or its selected methods are null.
    val paymentTypes = selectedClientPaymentMethods
        ?.map { it.type }
        ?.joinToString(",") ?: ""

    logBreadcrumb(
        name,
        BreadcrumbType.FEATURE,
        FlowName.cartCheckout,
        region,
        Screens.cart.screenName,
        EventAction.purchase,
        status,
        errorMessage,
        mutableMapOf(
            AnalyticsAttributes.attributeCartId to (cart?.id ?: ""),
            AnalyticsAttributes.attributeClientId to (clientId?.toString() ?: ""),
            AnalyticsAttributes.attributeLocationId to (cart?.locationId ?: ""),
            AnalyticsAttributes.attributeLocaleCountry to (studioLocale?.country
                ?: ""),
            AnalyticsAttributes.attributeCartItemCount to (cart?.items?.size?.toString()
                ?: ""),
            AnalyticsAttributes.attributePaymentCardCount to (selectedPaymentMethods?.size?.toString()
                ?: ""),
            AnalyticsAttributes.attributePaymentType to paymentTypes,
            AnalyticsAttributes.attributeTotal to (cart?.totals?.total?.toString() ?: ""),
            AnalyticsAttributes.attributeIsZeroTotalTransaction to false
        )
    )
}

/**
 * Event logged to log a cart purchase by a client at a specific location.
 * @param name the name of the event
 * @param status success or fail
 * @param clientId client ID attribute
 * @param cart cart model containing the information
 * @param studioLocale studio locale providing the country
 * @param errorMessage error message string
 */
fun logCartEvent(
    name: BreadcrumbName,
    region: BreadcrumbRegion,
    status: BreadcrumbStatus,
    clientId: Int?,
    cart: Cart?,
    studioLocale: Locale?,
    errorMessage: String? = null
) {
    // A null cart or null payments give an empty string rather than no attribute at all.
    val selectedPaymentMethods = cart?.payments?.let { paymentTypes(it) }
        ?: ""
    logBreadcrumb(
        name,
        BreadcrumbType.FEATURE,
        FlowName.cartCheckout,
        region,
        Screens.cart.screenName,
        EventAction.purchase,
        status,
        errorMessage,
        mutableMapOf(
            AnalyticsAttributes.attributeCartId to cart?.id.orEmpty(),
            AnalyticsAttributes.attributeClientId to clientId?.toString().orEmpty(),
            AnalyticsAttributes.attributeLocationId to cart?.location?.locationId?.toString()
                .orEmpty(),
            AnalyticsAttributes.attributeLocaleCountry to studioLocale?.country.orEmpty(),
            AnalyticsAttributes.attributeCartItemCount to cart?.items?.size?.toString()
                .orEmpty(),
            AnalyticsAttributes.attributePaymentCardCount to cart?.payments?.size?.toString()
                .orEmpty(),
            AnalyticsAttributes.attributePaymentType to selectedPaymentMethods,
            AnalyticsAttributes.attributeTotal to cart?.cartTotal?.toString().orEmpty(),
            AnalyticsAttributes.attributeIsZeroTotalTransaction to POSPaymentUtils.isZeroTotal(cart),
            AnalyticsAttributes.attributeServiceFeeData to (cart?.serviceFeesToJson() ?: ""),
            AnalyticsAttributes.attributeServiceFeeAmount to (cart?.sumServiceFees()
                ?.toString() ?: "")
        )
    )
}

/**
 * Joins the payment method types of [array] with ", ".
 */
fun paymentTypes(array: Array<CartPaymentItem>): String {
    var types = ""
    for (item in array) {
        types = types + item.paymentMethod.type + ", "
    }
    // Drops the last comma; trim() removes the trailing space
    return (if (types.isNotEmpty()) types.removeRange(types.length - 2, types.length - 1) else types).trim()
}

/**
 * Event logged for a day selection.
 */
fun logDaySelection(
    region: String,
    screen: String,
    status: String,
    numberOfDaysFromToday: Int?,
    dayOfWeek: String?
) {
    // Each attribute is added only when its value is non-null.
    val additionalData = HashMap<AnalyticsAttributeKey, Any>().apply {
        numberOfDaysFromToday?.let { put(AnalyticsAttributes.attributeNumberOfDaysFromToday, it) }
        dayOfWeek?.let { put(AnalyticsAttributes.attributeDayOfWeek, it) }
    }
    logFeatureScreenBreadcrumb(
        EventName.selectDate,
        FlowName.selectPricingOption,
        BreadcrumbRegion(region),
        BreadcrumbScreen(screen),
        EventAction.select,
        BreadcrumbStatus(status),
        additionalData
    )
}

/**
 * Event logged when displaying the list of gyms.
 */
fun logGymListFeature(
    name: BreadcrumbName,
    type: BreadcrumbType,
    region: BreadcrumbRegion,
    screen: ScreenView,
    action: BreadcrumbAction? = null,
    status: BreadcrumbStatus? = null,
    errorMessage: String? = null,
    isFavorite: Boolean? = null,
    totalNumberOfGyms: Int? = null,
    numberOfGymsDisplayed: Int? = null,
    isLocationUsageAuthorized: Boolean? = null
) {
    val additionalAttributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        isFavorite?.also {
            put(AnalyticsAttributes.attributeIsFavorite, it)
        }
        totalNumberOfGyms?.also {
            put(
                AnalyticsAttributes.attributeTotalNumberOfGyms,
                totalNumberOfGyms
            )
        }
        numberOfGymsDisplayed?.also {
            put(
                AnalyticsAttributes.attributeNumberOfGymsDisplayed,
                numberOfGymsDisplayed
            )
        }
        isLocationUsageAuthorized?.also {
            put(
                AnalyticsAttributes.attributeIsLocationUsageAuthorized,
                it
            )
        }
    }
    logBreadcrumb(
        name,
        type,
        FlowName.gymList,
        region,
        screen.screenName,
        action,
        status,
        errorMessage,
        additionalAttributes
    )
}

/**
 * Event logged when displaying the screens that allow a user to select a set of gyms.
 */
fun logGymSelectionFeature(
    name: BreadcrumbName,
    type: BreadcrumbType,
    region: BreadcrumbRegion,
    screen: ScreenView,
    action: BreadcrumbAction? = null,
    status: BreadcrumbStatus? = null,
    errorMessage: String? = null,
    numberOfGymsDisplayed: Int? = null,
    totalNumberOfGyms: Int? = null,
    numberOfGymsSelected: Int? = null,
    maxSelectableGyms: Int? = null,
    numberOfFavorites: Int? = null,
    isLocationUsageAuthorized: Boolean? = null
) {
    val additionalAttributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        numberOfGymsDisplayed?.also {
            put(AnalyticsAttributes.attributeNumberOfGymsDisplayed, it)
        }
        totalNumberOfGyms?.also {
            put(AnalyticsAttributes.attributeTotalNumberOfGyms, it)
        }
        numberOfGymsSelected?.also {
            put(AnalyticsAttributes.attributeNumberOfGymsSelected, it)
        }
        maxSelectableGyms?.also {
            put(AnalyticsAttributes.attributeMaxSelectableGyms, it)
        }
        numberOfFavorites?.also {
            put(AnalyticsAttributes.attributeNumberOfFavorites, it)
        }
        isLocationUsageAuthorized?.also {
            put(
                AnalyticsAttributes.attributeIsLocationUsageAuthorized,
                it
            )
        }
    }
    logBreadcrumb(
        name,
        type,
        FlowName.gymSelection,
        region,
        screen.screenName,
        action,
        status,
        errorMessage,
        additionalAttributes
    )
}

fun logAppScreen(region: BreadcrumbRegion, screen: ScreenView) {
    logInteraction(
        EventName.app,
        FlowName.addToCalendar,
        region,
        screen.screenName,
        EventAction.select
    )
}

fun logSelection(region: BreadcrumbRegion, screen: ScreenView) {
    logInteraction(
        EventName.selection,
        FlowName.selection,
        region,
        screen.screenName,
        EventAction.select
    )
}

fun logGeneralFeature(
    name: BreadcrumbName,
    type: BreadcrumbType,
    region: BreadcrumbRegion,
    screen: ScreenView,
    action: BreadcrumbAction? = null,
    status: BreadcrumbStatus? = null,
    errorMessage: String? = null
) {
    // An empty map is passed, so only the base attributes and flag values are logged.
    val additionalAttributes = mutableMapOf<AnalyticsAttributeKey, Any>()
    logBreadcrumb(
        name,
        type,
        FlowName.general,
        region,
        screen.screenName,
        action,
        status,
        errorMessage,
        additionalAttributes
    )
}

fun logStaffSelection(
    region: String,
    status: String,
    numberOfSelectedStaff: Int,
    numberOfAvailableStaff: Int
) {
    // A HashMap is used here, so the order in which attributes are iterated is not defined.
    val additionalAttributes = HashMap<AnalyticsAttributeKey, Any>()
    // No selection counts as all staff selected
    additionalAttributes[AnalyticsAttributes.attributeIsAllStaffSelected] =
        numberOfSelectedStaff == 0 || numberOfAvailableStaff == numberOfSelectedStaff
    additionalAttributes[AnalyticsAttributes.attributeNumberOfSelectedStaff] = numberOfSelectedStaff
    additionalAttributes[AnalyticsAttributes.attributeNumberOfAvailableStaff] = numberOfAvailableStaff
    logFeatureScreenBreadcrumb(
        EventName.staffSelection,
        FlowName.staffSelection,
        BreadcrumbRegion(region),
        Screens.staffSelection.screenName,
        EventAction.select,
        BreadcrumbStatus(status),
        additionalAttributes
    )
}

/**
 * Event logged when attempting to book a class and seeing an error.
 * @param status success or fail
 * @param region location ID
 * @param screen screen name
 * @param action button name
 * @param errorMessage error message string attribute
 */
fun logBookingError(
    status: BreadcrumbStatus,
    region: BreadcrumbRegion,
    screen: BreadcrumbScreen,
    action: BreadcrumbAction,
    errorMessage: String? = null
) {
    val eventName = EventName.failure
    val featureName = FlowName.classBooking
    val attributeMap = mutableMapOf<AnalyticsAttributeKey, Any>()
    errorMessage?.let { attributeMap[AnalyticsAttributeKey.ErrorMessage] = it }
    logFeatureScreenBreadcrumb(
        eventName,
        featureName,
        region,
        screen,
        action,
        status,
        attributeMap.ifEmpty { null }
    )
}

/**
 * Event logged when searching for classes with an error.
 * @param status success or fail
 * @param region location ID
 * @param screen screen name
 * @param action button name
 * @param errorMessage error message string attribute
 */
fun logSearchError(
    status: BreadcrumbStatus,
    region: BreadcrumbRegion,
    screen: BreadcrumbScreen,
    action: BreadcrumbAction,
    errorMessage: String?
) {
    val eventName = EventName.failure
    val featureName = FlowName.classSearch
    val attributeMap = mutableMapOf<AnalyticsAttributeKey, Any>()
    errorMessage?.let { attributeMap[AnalyticsAttributeKey.ErrorMessage] = it }
    // An empty map is passed as null, as in logBookingError.
    logFeatureScreenBreadcrumb(eventName, featureName, region, screen, action, status, attributeMap.ifEmpty { null })
}

/**
 * This is a computed property, not a cached value. A fresh FeatureFlags and a new map are built
 * each time logBreadcrumb runs, so the logged values reflect the flag state at the moment of
 * logging.
 */
private val flagMap: HashMap<String, Any>
    get() = hashMapOf<String, Any>().apply {
        val featureFlags = FeatureFlags()
        this["isIdealPaymentEnabled"] = featureFlags.isIdealPaymentEnabled.invoke()
        this["isFrictionlessLoginEnabled"] = featureFlags.isFrictionlessLoginEnabled.invoke()
        this["isMixpanelEnabled"] = featureFlags.isMixpanelEnabled.invoke()

        // Add all development flags status
        DevelopmentFlags.values().forEach { flag ->
            putFlag(flag)
        }

        // Add all product flags status
        ProductFlags.values().forEach { flag ->
            putFlag(flag)
        }
    }

/**
 * Extension function to add a flag to the map
 */
private fun HashMap<String, Any>.putFlag(flag: FlagDefinition) {
    // The when expression covers only these two flag types. A ConfigurableFlagValue with no int
    // value is logged as an empty string rather than being left out.
    when (flag.flagType) {
        is ConfigurableFlag -> {
            this[flag.flagKey] = flag.isEnabled
        }
        is ConfigurableFlagValue -> {
            this[flag.flagKey] = flag.intValue ?: ""
        }
    }
}

/**
 * Converts a bookability status ID to a human-readable name
 */
fun bookabilityStatusName(statusId: Int): String {
    // Ids that are not listed, including negative ones, map to "not specified", so new ids from
    // the server still log without failing.
    return when (statusId) {
        0 -> "error"
        1 -> "bookable"
        2 -> "booked"
        3 -> "booked-at-this-time"
        4 -> "outside-booking-window"
        5 -> "online-capacity-full"
        6 -> "waitlistable"
        7 -> "overlapping-waitlist-restriction"
        8 -> "payment-required"
        9 -> "unavailable"
        10 -> "prerequisites-not-met"
        11 -> "no-online-booking"
        12 -> "cannot-cancel"
        13 -> "waitlisted"
        14 -> "late-cancelable"
        15 -> "late-cancelled"
        16 -> "signed-in"
        17 -> "pay-waitlist"
        18 -> "possible-cross-region-payment"
        19 -> "class-full"
        20 -> "possible-cross-region-waitlist"
        else -> "not specified"
    }
}

/**
 * Converts milestone filter items to human-readable labels
 * Returns null for counts without a label
 */
fun MilestoneFilter.toMilestoneLabel(): String? {
    // Integer.parseInt throws NumberFormatException when classCount is not a plain integer, for
    // example when it is empty or holds a range. Only the listed counts map to a label, and any
    // other number returns null.
    return when (Integer.parseInt(classCount)) {
        1 -> "1-class"
        3 -> "3-classes"
        5 -> "5-classes"
        10 -> "10-classes"
        25 -> "25-classes"
        50 -> "50-classes"
        100 -> "100-classes"
        250 -> "250-classes"
        else -> null
    }
}

/**
 * Helper method to build cart attributes for analytics tracking
 */
fun buildCartAttributes(
    cart: Cart?,
    studioId: Int? = null,
    clientId: Int? = null,
    studioLocale: Locale? = null
): Map<AnalyticsAttributeKey, Any> {
    // An empty string is logged when the cart or its payments are null. An empty payments array
    // also produces an empty string.
    val selectedPaymentMethods = cart?.payments?.let { paymentTypes(it) } ?: ""
    return mutableMapOf(
        AnalyticsAttributes.attributeCartId to (cart?.id ?: ""),
        AnalyticsAttributes.attributeStudioId to (studioId?.toString() ?: ""),
        AnalyticsAttributes.attributeClientId to (clientId?.toString() ?: ""),
        AnalyticsAttributes.attributeLocationId to (cart?.location?.locationId?.toString() ?: ""),
        AnalyticsAttributes.attributeLocaleCountry to (studioLocale?.country ?: ""),
        AnalyticsAttributes.attributeCartItemCount to (cart?.items?.size?.toString() ?: ""),
        AnalyticsAttributes.attributePaymentCardCount to (cart?.payments?.size?.toString() ?: ""),
        AnalyticsAttributes.attributePaymentType to selectedPaymentMethods,
        AnalyticsAttributes.attributeTotal to (cart?.cartTotal?.toString() ?: ""),
        AnalyticsAttributes.attributeIsZeroTotalTransaction to POSPaymentUtils.isZeroTotal(cart),
        AnalyticsAttributes.attributeServiceFeeData to (cart?.serviceFeesToJson() ?: ""),
        AnalyticsAttributes.attributeServiceFeeAmount to (cart?.sumServiceFees()?.toString() ?: "")
    )
}
