/*
 * Turns app events into breadcrumb analytics events and hands each one to AnalyticsLogger.log.
 * Most public functions wrap raw strings or screen data into the breadcrumb value types and gather
 * optional inputs into an attribute map, skipping nulls. They then route through the private
 * logBreadcrumb, which sets the event type, feature, region and screen, merges the extra
 * attributes, appends three feature flags and every development and product flag, derives the
 * event name from the type, and records the current route for screen views. The typed
 * logFeatureBreadcrumb, logTimedMetric and logBugReport build events directly, so their events
 * carry no flag attributes. Helpers near the end turn bookability status IDs, milestone class
 * counts and cart data into attribute values.
 */
@file:JvmName("AnalyticsTracker")

package analytics

import analytics.Analytics.AttributeKey
import analytics.Analytics.EventLabel
import analytics.Analytics.EventName
import analytics.Analytics.FlowName
import analytics.Analytics.Origin
import analytics.Analytics.ScreenView
import analytics.Analytics.Screens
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
import norsator.serviceFeesToJsonString as serviceFeesToJson
import norsator.totalServiceFees as sumServiceFees
import payment.findClientPaymentMethod
import tracking.AnalyticsEvent
import tracking.AnalyticsLogger

/**
 * Logs an INTERACTION breadcrumb for a screen. The name and screen come from the ScreenView, and
 * the feature is always FlowName.selectMultiLocation whatever screen is passed. The resulting
 * event name is "<screen name>: <action value>".
 */
fun logScreenInteraction(
    screenView: ScreenView,
    region: BreadcrumbRegion,
    action: BreadcrumbAction
) = logInteraction(
    name = BreadcrumbName(screenView.name),
    feature = BreadcrumbFeature(FlowName.selectMultiLocation),
    region = region,
    screen = BreadcrumbScreen(screenView.screen),
    action = action
)

/**
 * Wraps the raw feature and region strings and logs a SCREEN_VIEW breadcrumb with no extra
 * attributes.
 */
fun logScreenView(screenView: ScreenView, feature: String, region: String) =
    logScreenViewBreadcrumb(screenView, BreadcrumbFeature(feature), BreadcrumbRegion(region))

/**
 * Logs a SCREEN_VIEW breadcrumb with no action, status or error message. Through logBreadcrumb,
 * the event is named "<screenView.name>: view", and Screens.setCurrentRoute is called with the
 * screen before the event is logged.
 */
fun logScreenViewBreadcrumb(
    screenView: ScreenView,
    feature: BreadcrumbFeature,
    region: BreadcrumbRegion,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>? = null
) = logBreadcrumb(
    BreadcrumbName(screenView.name),
    BreadcrumbType.SCREEN_VIEW,
    feature,
    region,
    BreadcrumbScreen(screenView.screen),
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

/**
 * Logs a screen view of Screens.webLink with the deep-link origin as region and the raw link
 * string as the single extra attribute. The link is not parsed here.
 */
fun logDeepLink(link: String) = logScreenViewBreadcrumb(
    Screens.webLink,
    BreadcrumbFeature(FlowName.webLink),
    BreadcrumbRegion(Origin.deepLink),
    mutableMapOf(AttributeKey.link to link)
)

/**
 * Logs an INTERACTION breadcrumb. Its event name is "<name>: <action>", so a name "search" and an
 * action "select" give "search: select".
 */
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

/**
 * Logs a FEATURE breadcrumb tied to a screen. The event name is built from the status, for example
 * "login: success". Any action is kept only as an attribute.
 */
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
    // Wraps the strings and delegates to the typed overload. A null region stays null rather than
    // being wrapped.
    logFeatureBreadcrumb(
        BreadcrumbName(name),
        region?.let { BreadcrumbRegion(it) },
        BreadcrumbFeature(feature),
        BreadcrumbAction(action),
        BreadcrumbStatus(status),
        additionalAttributes
    )
}

/**
 * Unlike the other FEATURE loggers, this one has no screen and does not go through logBreadcrumb.
 * The event therefore gets no flag attributes and no route update, and its name and attributes are
 * whatever createBreadcrumbEvent builds.
 */
fun logFeatureBreadcrumb(
    name: BreadcrumbName,
    region: BreadcrumbRegion?,
    feature: BreadcrumbFeature,
    action: BreadcrumbAction,
    status: BreadcrumbStatus,
    additionalAttributes: Map<AnalyticsAttributeKey, Any> = emptyMap()
) {
    // The region may be null here; it is passed on as is to createBreadcrumbEvent.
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

/**
 * Logs an ERROR breadcrumb named by EventLabel.error. logBreadcrumb has no case for ERROR, so the
 * logged event name falls to "Type not specified". The feature, region and screen still appear as
 * attributes.
 */
fun logFeatureError(
    feature: BreadcrumbFeature,
    region: BreadcrumbRegion,
    screen: BreadcrumbScreen,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>? = null
) {
    logBreadcrumb(
        name = BreadcrumbName(EventLabel.error),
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

/**
 * Logs a METRIC breadcrumb. For this type the event name is the bare name value, with no ":
 * suffix".
 */
fun logMetric(
    name: BreadcrumbName,
    feature: BreadcrumbFeature,
    region: BreadcrumbRegion,
    screen: BreadcrumbScreen
) {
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

/**
 * Builds the timed-metric event directly, without logBreadcrumb, so no feature, region, screen or
 * flag attributes are added.
 */
fun logTimedMetric(metricsName: MetricsName, metricsValue: MetricValue) {
    // The time is divided by 1000.0 as a Double, so a timeInLong of 2500 is logged as 2.5.
    val attributesMap = mutableMapOf<String, Any>(
        AnalyticsAttributeKey.EventType.key to "timedMetric",
        "timedEventName" to metricsName.name,
        "time" to metricsValue.timeInLong / 1000.0
    )
    // Extra data is merged only when it is present and non-empty, and entries with null values are
    // filtered out first. Because putAll overwrites, an extra key named "time" or "timedEventName"
    // would replace the computed value.
    metricsValue.passedThroughAdditionalData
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
    // The event name and screen both come from Screens.milestones, and the action is select. The
    // logged name is therefore "<milestones name>: <select value>".
    val eventName = BreadcrumbName(Screens.milestones.name)
    val flowName = BreadcrumbFeature(FlowName.milestones)
    val region = BreadcrumbRegion(Origin.milestones)
    val screen = BreadcrumbScreen(Screens.milestones.screen)
    val action = BreadcrumbAction(EventName.select)

    // Each card field is added only when it is non-null. The index is stored as a String, for
    // example 2 becomes "2", while the flag is stored as a Boolean.
    val attributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        indexOfCard?.let {
            put(
                AttributeKey.indexOfCard,
                indexOfCard.toString()
            )
        }
        isNewAchievement?.let {
            put(
                AttributeKey.isNewAchievement,
                isNewAchievement
            )
        }
        nameOfCard?.let { put(AttributeKey.nameOfCard, nameOfCard) }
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
    // The view is always logged against Screens.milestones. Only the region varies with the
    // caller.
    val screen = Screens.milestones
    val flowName = BreadcrumbFeature(FlowName.milestones)

    // The attributes follow the same null-skipping rules as in logCardNewAchievement, with
    // isAchieved added as well.
    val attributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        indexOfCard?.let {
            put(
                AttributeKey.indexOfCard,
                indexOfCard.toString()
            )
        }
        isAchieved?.let { put(AttributeKey.isAchieved, isAchieved) }
        isNewAchievement?.let {
            put(
                AttributeKey.isNewAchievement,
                isNewAchievement
            )
        }
        nameOfCard?.let { put(AttributeKey.nameOfCard, nameOfCard) }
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
    // Logs against Screens.milestoneDetails rather than the milestones list screen.
    val screen = Screens.milestoneDetails
    val flowName = BreadcrumbFeature(FlowName.milestones)

    val attributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        indexOfCard?.let {
            put(
                AttributeKey.indexOfCard,
                indexOfCard.toString()
            )
        }
        nameOfCard?.let { put(AttributeKey.nameOfCard, nameOfCard) }
    }
    logScreenViewBreadcrumb(
        screen,
        flowName,
        region,
        attributes
    )
}

/**
 * Builds the event name by prefixing the bug number, so "42" gives "Bug 42". The event goes out
 * without type, feature or flag attributes.
 */
fun logBugReport(bugNumber: String, attributes: Map<AnalyticsAttributeKey, String>) {
    AnalyticsLogger.log(buildBreadcrumbEvent(BreadcrumbName("Bug $bugNumber"), attributes))
}

/**
 * Builds an event whose attributes are the given ones keyed by their attribute key names.
 */
fun buildBreadcrumbEvent(
    name: BreadcrumbName,
    additionalAttributes: Map<AnalyticsAttributeKey, Any>
): AnalyticsEvent {
    // Keys are converted to their string key names, and the name value is used unchanged as the
    // event name. No flags or event type are added.
    val attributes = mutableMapOf<String, Any>()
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
    // These four base attributes are always present. Later putAll calls can overwrite them if the
    // extra attributes or the flags use the same string keys.
    val attributes: MutableMap<String, Any?> =
        mutableMapOf(
            AnalyticsAttributeKey.EventType.key to type.typeName,
            AnalyticsAttributeKey.Feature.key to feature.value,
            Analytics.appRegionKey.key to region.value,
            AnalyticsAttributeKey.Screen.key to screen.value
        )

    // Action, status and error message are added only when non-null, so absent values leave no key
    // at all rather than a null entry.
    action?.let { attributes[AnalyticsAttributeKey.Action.key] = it.value }
    status?.let { attributes[AnalyticsAttributeKey.Status.key] = it.value }
    errorMessage?.let { attributes[AnalyticsAttributeKey.ErrorMessage.key] = it }
    // The extra attributes are re-keyed by their string key and merged after the base entries, so
    // an extra attribute with the same key replaces a base value.
    additionalAttributes?.let { additionalAttrs ->
        val converted: MutableMap<String, Any?> = mutableMapOf()
        additionalAttrs.forEach { (k, v) ->
            converted[k.key] = v
        }
        attributes.putAll(converted)
    }
    // Flags are merged last. flagMap is a getter, so this rebuilds the full flag set for every
    // event, and any flag key that collides with an attribute key wins.
    attributes.putAll(flagMap)
    // The event name depends on the type. For example, FEATURE with status "fail" gives "checkout:
    // fail". A null status or action is rendered by the template as "null". ERROR and any other
    // unlisted type are logged as "Type not specified".
    val eventName = when (type) {
        BreadcrumbType.FEATURE -> "${name.value}: ${status?.value}"
        BreadcrumbType.SCREEN_VIEW -> "${name.value}: view"
        BreadcrumbType.INTERACTION -> "${name.value}: ${action?.value}"
        BreadcrumbType.METRIC -> name.value
        else -> "Type not specified"
    }
    // The current route is updated only for screen views, and it is done before the event is
    // logged.
    if (type == BreadcrumbType.SCREEN_VIEW) Screens.setCurrentRoute(screen)
    AnalyticsLogger.log(BreadcrumbEvent(eventName, attributes))
}

/**
 * Logs app-install referral data as an INTERACTION on the app launch screen.
 */
fun logReferrer(referrerData: ReferrerData) {
    val eventName = BreadcrumbName(EventLabel.appInstall)
    val flowName = BreadcrumbFeature(FlowName.appInstall)
    // The region is chosen only by utmSource: no source gives Origin.manual, and any source, even
    // an empty one, gives Origin.referral.
    val region =
        BreadcrumbRegion(if (referrerData.utmSource == null) Origin.manual else Origin.referral)
    val screen = BreadcrumbScreen(Screens.appLaunch.screen)
    val action = BreadcrumbAction(EventName.select)
    // Each referrer field becomes an attribute only when it is non-null.
    val attributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        referrerData.deepLink?.let { put(AnalyticsAttributeKey.DeepLink, it) }
        referrerData.utmCampaign?.let { put(AttributeKey.utmCampaign, it) }
        referrerData.utmSource?.let { put(AttributeKey.utmSource, it) }
        referrerData.utmMedium?.let { put(AttributeKey.utmMedium, it) }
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
    // Logs a push notification open as an INTERACTION on the app launch screen, named by
    // EventLabel.appLaunch.
    val eventName = BreadcrumbName(EventLabel.appLaunch)
    val flowName = BreadcrumbFeature(FlowName.appLaunch)
    val screen = BreadcrumbScreen(Screens.appLaunch.screen)
    val action = BreadcrumbAction(EventName.select)
    val attributeMap = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        // When a link is given, the raw link is kept. The link is then parsed with Uri.parse and
        // DeepLink, and any referrer fields found are added the same way logReferrer adds them.
        // With no link, none of these keys are set.
        link?.also {
            put(AttributeKey.link, link)
            DeepLink(Uri.parse(link))
                .referrerData
                ?.let { referrer ->
                    referrer.deepLink?.let {
                        put(AnalyticsAttributeKey.DeepLink, it)
                    }
                    referrer.utmCampaign?.let {
                        put(AttributeKey.utmCampaign, it)
                    }
                    referrer.utmSource?.let {
                        put(AttributeKey.utmSource, it)
                    }
                    referrer.utmMedium?.let {
                        put(AttributeKey.utmMedium, it)
                    }
                }
        }
        notificationCategory?.also {
            put(AttributeKey.notificationCategory, it)
        }
        // The subscribed-location count is always added, even when it is 0, unlike the nullable
        // inputs above.
        put(
            AttributeKey.numberOfSubscribedLocations,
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

/**
 * The caller chooses the breadcrumb type, so the event name rule in logBreadcrumb depends on which
 * type is passed. The screen is taken from ScreenView.screen.
 */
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
    // Each optional booking field is added only when non-null. The status ID is turned into a
    // name, so 6 is logged as "waitlistable" and an unknown ID as "not specified".
    val additionalAttributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        bookabilityStatusId?.let {
            put(
                AnalyticsAttributeKey.BookabilityStatus,
                bookabilityStatusName(it)
            )
        }
        dayOfWeek?.let { put(AttributeKey.dayOfWeek, it) }
        isBookingForOther?.let { put(AttributeKey.isBookingForOther, it) }
        isLivestream?.let { put(AnalyticsAttributeKey.IsLivestream, it) }
        isPickASpot?.let { put(AnalyticsAttributeKey.IsPickASpot, it) }
        isSingleDayEnrollment?.let { put(AnalyticsAttributeKey.IsSingleDayEnrollment, it) }
        numberOfDaysFromToday?.let {
            put(
                AttributeKey.numberOfDaysFromToday,
                it
            )
        }
        numberOfGymsSelected?.let {
            put(
                AttributeKey.numberOfGymsSelected,
                it
            )
        }
        bookedFromReferral?.let {
            put(
                AttributeKey.bookedFromReferral,
                it
            )
        }
        campaign?.let { put(AttributeKey.campaign, it) }
    }
    logBreadcrumb(
        name,
        type,
        feature,
        region,
        BreadcrumbScreen(screen.screen),
        action,
        status,
        errorMessage,
        additionalAttributes
    )
}

/**
 * Works like logBookingAttempt, but the feature is fixed to FlowName.appointmentBooking and the
 * attributes cover notes and add-ons instead of livestream and spot choices.
 */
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
    // The same null-skipping rules apply. bookabilityStatusId goes through bookabilityStatusName,
    // so 8 becomes "payment-required".
    val additionalAttributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        bookabilityStatusId?.let {
            put(
                AnalyticsAttributeKey.BookabilityStatus,
                bookabilityStatusName(it)
            )
        }
        dayOfWeek?.let { put(AttributeKey.dayOfWeek, it) }
        isBookingForOther?.let { put(AttributeKey.isBookingForOther, it) }
        isNotesSubmitted?.let { put(AttributeKey.isNotesSubmitted, it) }
        numberOfDaysFromToday?.let {
            put(
                AttributeKey.numberOfDaysFromToday,
                it
            )
        }
        numberOfAvailableAddOns?.let {
            put(
                AttributeKey.numberOfAvailableAddOns,
                it
            )
        }
    }
    logBreadcrumb(
        name,
        type,
        BreadcrumbFeature(FlowName.appointmentBooking),
        region,
        BreadcrumbScreen(screen.screen),
        action,
        status,
        errorMessage,
        additionalAttributes
    )
}

/**
 * Wraps the strings and delegates to logCartEvent, which builds the cart attributes.
 */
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

/**
 * Logs the checkout outcome for a CartV2 as a FEATURE breadcrumb on the cart screen, named
 * "<name>: <status>".
 */
fun logCheckoutV2(
    name: BreadcrumbName,
    region: BreadcrumbRegion,
    status: BreadcrumbStatus,
    clientId: Int?,
    cart: CartV2?,
    studioLocale: Locale?,
    errorMessage: String?,
) {
    // Selected methods that findClientPaymentMethod cannot resolve are dropped by mapNotNull. That
    // means the paymentMethods list can be shorter than numberOfPaymentMethods, which counts every
    // selection.
    val selectedPaymentMethods = cart?.selectedPaymentMethods
    val selectedClientPaymentMethods = selectedPaymentMethods?.let {
        it.mapNotNull { selectedPaymentMethod -> cart?.findClientPaymentMethod(selectedPaymentMethod) }
    }
    // Method names are joined with "," and no space, so two methods give "a,b". With no cart or no
    // selections the value is "".
    val paymentTypes = selectedClientPaymentMethods
        ?.map { it.method }
        ?.joinToString(",") ?: ""

    // Missing cart, client or locale values are logged as empty strings rather than left out.
    // IsZeroTotalTransaction is always false for this path.
    logBreadcrumb(
        name,
        BreadcrumbType.FEATURE,
        BreadcrumbFeature(FlowName.cartCheckout),
        region,
        BreadcrumbScreen(Screens.cart.screen),
        BreadcrumbAction(EventName.cartCheckout),
        status,
        errorMessage,
        mutableMapOf(
            AttributeKey.cartId to (cart?.id ?: ""),
            AttributeKey.clientId to (clientId?.toString() ?: ""),
            AttributeKey.locationId to (cart?.locationId ?: ""),
            AttributeKey.country to (studioLocale?.country
                ?: ""),
            AttributeKey.numberOfItems to (cart?.items?.size?.toString()
                ?: ""),
            AttributeKey.numberOfPaymentMethods to (selectedPaymentMethods?.size?.toString()
                ?: ""),
            AttributeKey.paymentMethods to paymentTypes,
            AttributeKey.cartTotal to (cart?.totals?.total?.toString() ?: ""),
            AnalyticsAttributeKey.IsZeroTotalTransaction to false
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
    // The payment types are joined by paymentTypes as "a, b". With no cart or no payments the
    // value is "".
    val selectedPaymentMethods = cart?.payments?.let { paymentTypes(it) }
        ?: ""
    // Every attribute is always present. Null inputs become "" through orEmpty, so downstream
    // consumers always see the same key set. Only IsZeroTotalTransaction is a Boolean, computed
    // from the cart.
    logBreadcrumb(
        name,
        BreadcrumbType.FEATURE,
        BreadcrumbFeature(FlowName.cartCheckout),
        region,
        BreadcrumbScreen(Screens.cart.screen),
        BreadcrumbAction(EventName.cartCheckout),
        status,
        errorMessage,
        mutableMapOf(
            AttributeKey.cartId to cart?.id.orEmpty(),
            AttributeKey.clientId to clientId?.toString().orEmpty(),
            AttributeKey.locationId to cart?.location?.locationId?.toString()
                .orEmpty(),
            AttributeKey.country to studioLocale?.country.orEmpty(),
            AttributeKey.numberOfItems to cart?.items?.size?.toString()
                .orEmpty(),
            AttributeKey.numberOfPaymentMethods to cart?.payments?.size?.toString()
                .orEmpty(),
            AttributeKey.paymentMethods to selectedPaymentMethods,
            AttributeKey.cartTotal to cart?.cartTotal?.toString().orEmpty(),
            AnalyticsAttributeKey.IsZeroTotalTransaction to POSPaymentUtils.isZeroTotal(cart),
            AttributeKey.serviceFeeMap to (cart?.serviceFeesToJson() ?: ""),
            AttributeKey.serviceFeeTotalAmount to (cart?.sumServiceFees()
                ?.toString() ?: "")
        )
    )
}

/**
 * Joins the payment method types of [array] with ", ".
 */
fun paymentTypes(array: Array<CartPaymentItem>): String {
    // Each type is followed by ", ". For types A and B this builds "A, B, " with a length of 6.
    var types = ""
    // An empty array leaves types as "", so the function returns "".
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
    // Only non-null inputs are added. A day offset of 0 is still added, because only null is
    // skipped.
    val additionalData = HashMap<AnalyticsAttributeKey, Any>().apply {
        numberOfDaysFromToday?.let { put(AttributeKey.numberOfDaysFromToday, it) }
        dayOfWeek?.let { put(AttributeKey.dayOfWeek, it) }
    }
    // Logged as a FEATURE on the given screen, so the event name is "<selectDate label>:
    // <status>".
    logFeatureScreenBreadcrumb(
        BreadcrumbName(EventLabel.selectDate),
        BreadcrumbFeature(FlowName.selectDate),
        BreadcrumbRegion(region),
        BreadcrumbScreen(screen),
        BreadcrumbAction(EventName.select),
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
    // The optional gym-list counts and flags are added only when non-null. The feature is always
    // FlowName.selectLocation.
    val additionalAttributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        isFavorite?.also {
            put(AttributeKey.isFavorite, it)
        }
        totalNumberOfGyms?.also {
            put(
                AttributeKey.totalNumberOfGyms,
                totalNumberOfGyms
            )
        }
        numberOfGymsDisplayed?.also {
            put(
                AttributeKey.numberOfGymsDisplayed,
                numberOfGymsDisplayed
            )
        }
        isLocationUsageAuthorized?.also {
            put(
                AttributeKey.isLocationUsageAuthorized,
                it
            )
        }
    }
    // The caller chooses the type, which decides the event name rule in logBreadcrumb.
    logBreadcrumb(
        name,
        type,
        BreadcrumbFeature(FlowName.selectLocation),
        region,
        BreadcrumbScreen(screen.screen),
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
    // Each optional multi-gym count is added only when non-null. 0 values are kept.
    val additionalAttributes = mutableMapOf<AnalyticsAttributeKey, Any>().apply {
        numberOfGymsDisplayed?.also {
            put(AttributeKey.numberOfGymsDisplayed, it)
        }
        totalNumberOfGyms?.also {
            put(AttributeKey.totalNumberOfGyms, it)
        }
        numberOfGymsSelected?.also {
            put(AttributeKey.numberOfGymsSelected, it)
        }
        maxSelectableGyms?.also {
            put(AttributeKey.maxSelectableGyms, it)
        }
        numberOfFavorites?.also {
            put(AttributeKey.numberOfFavorites, it)
        }
        isLocationUsageAuthorized?.also {
            put(
                AttributeKey.isLocationUsageAuthorized,
                it
            )
        }
    }
    // The feature is always FlowName.selectMultiLocation, and the screen comes from the
    // ScreenView.
    logBreadcrumb(
        name,
        type,
        BreadcrumbFeature(FlowName.selectMultiLocation),
        region,
        BreadcrumbScreen(screen.screen),
        action,
        status,
        errorMessage,
        additionalAttributes
    )
}

/**
 * Logs an INTERACTION named and featured by the addToCalendar label and flow, with a select
 * action, on the given screen.
 */
fun logAppScreen(region: BreadcrumbRegion, screen: ScreenView) {
    logInteraction(
        BreadcrumbName(EventLabel.addToCalendar),
        BreadcrumbFeature(FlowName.addToCalendar),
        region,
        BreadcrumbScreen(screen.screen),
        BreadcrumbAction(EventName.select)
    )
}

/**
 * Logs an INTERACTION with the generic selection label and flow and a select action.
 */
fun logSelection(region: BreadcrumbRegion, screen: ScreenView) {
    logInteraction(
        BreadcrumbName(EventLabel.selection),
        BreadcrumbFeature(FlowName.selection),
        region,
        BreadcrumbScreen(screen.screen),
        BreadcrumbAction(EventName.select)
    )
}

/**
 * The map is empty, so apart from the base attributes and flags, only action, status and
 * errorMessage can add keys.
 */
fun logGeneralFeature(
    name: BreadcrumbName,
    type: BreadcrumbType,
    region: BreadcrumbRegion,
    screen: ScreenView,
    action: BreadcrumbAction? = null,
    status: BreadcrumbStatus? = null,
    errorMessage: String? = null
) {
    // Passing an empty map instead of null makes no difference to the logged attributes, since
    // merging an empty map adds nothing.
    val additionalAttributes = mutableMapOf<AnalyticsAttributeKey, Any>()
    logBreadcrumb(
        name,
        type,
        BreadcrumbFeature(FlowName.general),
        region,
        BreadcrumbScreen(screen.screen),
        action,
        status,
        errorMessage,
        additionalAttributes
    )
}

/**
 * Logs a staff filter result as a FEATURE on the appointment bookable-times screen.
 */
fun logStaffSelection(
    region: String,
    status: String,
    numberOfSelectedStaff: Int,
    numberOfAvailableStaff: Int
) {
    // Examples for isAllStaff with 5 available: 0 selected gives true, 3 gives false, and 5 gives
    // true. Both counts are logged too.
    val additionalAttributes = HashMap<AnalyticsAttributeKey, Any>()
    // No selection counts as all staff selected
    additionalAttributes[AttributeKey.isAllStaff] =
        numberOfSelectedStaff == 0 || numberOfAvailableStaff == numberOfSelectedStaff
    additionalAttributes[AttributeKey.numberOfSelectedStaff] = numberOfSelectedStaff
    additionalAttributes[AttributeKey.numberOfAvailableStaff] = numberOfAvailableStaff
    logFeatureScreenBreadcrumb(
        BreadcrumbName(EventLabel.filterStaff),
        BreadcrumbFeature(FlowName.filterStaff),
        BreadcrumbRegion(region),
        BreadcrumbScreen(Screens.appointmentBookableTimes.screen),
        BreadcrumbAction(EventName.select),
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
    // The event is named by EventLabel.error under the class booking feature. Because it is logged
    // as a FEATURE, the event name is "<error label>: <status>".
    val eventName = BreadcrumbName(EventLabel.error)
    val featureName = BreadcrumbFeature(FlowName.classBooking)
    // When there is no error message the map stays empty and ifEmpty passes null instead. Either
    // way, no extra attributes are added.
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
    // This mirrors logBookingError, but uses the class search feature. Here errorMessage has no
    // default and must be passed, even if it is null.
    val eventName = BreadcrumbName(EventLabel.error)
    val featureName = BreadcrumbFeature(FlowName.classSearch)
    val attributeMap = mutableMapOf<AnalyticsAttributeKey, Any>()
    errorMessage?.let { attributeMap[AnalyticsAttributeKey.ErrorMessage] = it }
    logFeatureScreenBreadcrumb(eventName, featureName, region, screen, action, status, attributeMap.ifEmpty { null })
}

/**
 * This is a computed property with no backing field. Every read creates a new FeatureFlags and a
 * new map, so the values reflect the flags at the moment the event is logged.
 */
private val flagMap: HashMap<String, Any>
    get() = hashMapOf<String, Any>().apply {
        // The three named flags are read by invoking their function values.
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
    // Every flag type is one of these two kinds (BooleanFlag and RegionList are on/off, IntFlag
    // carries a value). A ConfigurableFlagValue with no int value is logged as an empty string
    // rather than being left out.
    when (flag.flagType) {
        is ConfigurableFlag -> {
            // For on/off flags, the logged value is the Boolean isEnabled.
            this[flag.flagKey] = flag.isEnabled
        }
        is ConfigurableFlagValue -> {
            // For value flags, the logged value is the Int value.
            this[flag.flagKey] = flag.intValue ?: ""
        }
    }
}

/**
 * Converts a bookability status ID to a human-readable name
 */
fun bookabilityStatusName(statusId: Int): String {
    // Maps IDs 0 through 20 to fixed labels, for example 4 gives "outside-booking-window". Any
    // other ID, including negatives, gives "not specified".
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
    // Integer.parseInt throws NumberFormatException if classCount is not a base-10 integer. Only
    // the listed counts have labels, so "25" gives "25-classes" while "2" gives null.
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
    // Builds the same attribute set as logCartEvent, plus studioId, with missing values logged as
    // "". With no payments, paymentMethods is "".
    val selectedPaymentMethods = cart?.payments?.let { paymentTypes(it) } ?: ""
    // Only IsZeroTotalTransaction is a Boolean. Every other value is a String, so consumers
    // receive consistent types for each key.
    return mutableMapOf(
        AttributeKey.cartId to (cart?.id ?: ""),
        AttributeKey.studioId to (studioId?.toString() ?: ""),
        AttributeKey.clientId to (clientId?.toString() ?: ""),
        AttributeKey.locationId to (cart?.location?.locationId?.toString() ?: ""),
        AttributeKey.country to (studioLocale?.country ?: ""),
        AttributeKey.numberOfItems to (cart?.items?.size?.toString() ?: ""),
        AttributeKey.numberOfPaymentMethods to (cart?.payments?.size?.toString() ?: ""),
        AttributeKey.paymentMethods to selectedPaymentMethods,
        AttributeKey.cartTotal to (cart?.cartTotal?.toString() ?: ""),
        AnalyticsAttributeKey.IsZeroTotalTransaction to POSPaymentUtils.isZeroTotal(cart),
        AttributeKey.serviceFeeMap to (cart?.serviceFeesToJson() ?: ""),
        AttributeKey.serviceFeeTotalAmount to (cart?.sumServiceFees()?.toString() ?: "")
    )
}
