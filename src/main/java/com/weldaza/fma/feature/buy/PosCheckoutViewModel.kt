/*
 * Backs a point-of-sale cart checkout screen. It logs cart analytics breadcrumbs, applies
 * promotion-code discounts and free checkouts through PaymentIntentApi, and splits service fees by
 * tax. It also turns Stripe payment data from the server into a configuration that the screen
 * observes. The payment-method tracking methods share the paymentMethodsByName map:
 * trackPaymentMethodSelected records a method, and trackPaymentOutcome logs one outcome per
 * recorded method and then empties the map. The Stripe path starts at fetchStripeUIPaymentKey,
 * which picks web-pay, Google Pay or PaymentSheet handling by method type and posts the result on
 * stripeConfigurations; a fetch error posts on navigationEvents instead. Every PaymentIntentApi
 * call takes its site id from the current gym held by the Application singleton.
 */
package com.weldaza.fma.feature.buy

import analytics.buildCartAttributes
import analytics.logFeatureError
import analytics.logFeatureScreenBreadcrumb
import analytics.logInteraction
import analytics.logScreenViewBreadcrumb
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbFeature
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbScreen
import analytics.Analytics
import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.BreadCrumbLogger
import com.weldaza.fma.Application
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedConnectUserId
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus
import com.weldaza.fma.feature.profile.domain.interactor.PurgePasses
import com.weldaza.fma.model.payment.StripeConfiguration
import com.weldaza.fma.util.POSCache
import com.weldaza.luckypunch36601.R
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.payments.ServiceFee
import com.galrelor.android.api.sales.model.pos.ConsumerCheckoutRequest
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.cart.StripeUIPayment
import com.stripe.android.PaymentConfiguration
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.paymentsheet.PaymentSheet
import connect.SelectedConnectUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import payments.PaymentIntentApi
import breadcrumbs.BreadcrumbNames
import ag.OriginFormatter as RegionFormatter
import tracking.StatusFormatter
import util.ClientSecretHandler
import java.math.BigDecimal
import java.util.Locale

/**
 * Holds no Context field; each method that needs resources or the Stripe SDK takes a Context
 * argument for that call.
 */
class PosCheckoutViewModel(
    private val purgePasses: PurgePasses,
    private val getSelectedConnectUserId: GetSelectedConnectUserId,
    private val ftcContractScreenshotManager: FTCContractScreenshotManager
) : ViewModel() {

    /**
     * Filled asynchronously by the init coroutine, so a read made before that coroutine finishes
     * sees null. Callers can read it, but only this class can assign it.
     */
    var paymentIntent: SelectedConnectUser? = null
        private set

    /**
     * Written only through postValue, so the IO coroutine and the Stripe callbacks can publish
     * from a background thread. One value is posted for each fetch whose data is complete.
     */
    private val stripeConfigurationSource = SingleLiveEvent<StripeConfiguration>()
    val stripeConfigurations: LiveData<StripeConfiguration> = stripeConfigurationSource

    /**
     * Carries no payload. It fires only when the payment-key fetch reports an error.
     */
    private val navigationEventSource = SingleLiveEvent<Unit>()
    val navigationEvents: LiveData<Unit> = navigationEventSource

    /**
     * Keyed by payment method name, with a null name stored under the empty string. Selecting a
     * method with the same name again keeps a single entry, and the latest selection wins.
     */
    private val paymentMethodsByName = mutableMapOf<String, PaymentMethod>()

    init {
        viewModelScope.launch {
            // Runs in viewModelScope, so the call is cancelled if the ViewModel is cleared before
            // it returns.
            paymentIntent = getSelectedConnectUserId.execute()
        }
    }

    fun logCartView(cart: Cart?, region: String?) {
        // A null region is formatted as an empty string. The studio id is null when the current
        // gym or its site id is missing or not numeric.
        logScreenViewBreadcrumb(
            screenView = Analytics.Screens.cart,
            feature = BreadcrumbFeature(Analytics.FlowName.cartCheckout),
            region = BreadcrumbRegion(RegionFormatter.format(region ?: "")),
            additionalAttributes = buildCartAttributes(
                cart = cart,
                studioId = Application.getSharedInstance().getCurrentGym()?.siteId?.toIntOrNull()
            )
        )
    }

    fun logFtcBreadCrumb(
        status: FTCBreadCrumbStatus,
        userId: Int?,
        cartId: String?,
        catalogPackageId: Int,
        siteId: String?,
        exception: java.lang.Exception?
    ) {
        // The catalog package id is sent as the contract id. Only the exception's message is
        // forwarded, and a null exception sends a null message.
        BreadCrumbLogger.sendEvent(
            Analytics.EventName.captureScreenshot,
            userId = userId.toString(),
            cartId = cartId,
            status = status,
            contractId = catalogPackageId.toString(),
            studioId = siteId,
            errorMessage = exception?.message
        )
    }

    /**
     * The match ignores case, so "googlepay" finds a method whose type is "GooglePay". Nothing in
     * the cache changes when no method matches.
     */
    fun selectPaymentMethod(posCache: POSCache, paymentMethodType: String) {
        posCache.allPaymentMethods.firstOrNull {
            it.type.lowercase() == paymentMethodType.lowercase()
        }?.let { matchedType ->
            posCache.apply {
                // The filter is case-sensitive, unlike the match above. The method stored as
                // selected may be one this filter removes from the list, as with a GooglePay
                // match.
                setPaymentMethods(getPaymentMethods().filter { it.type in listOf("CreditCard", "GiftCard", "ExchangeCard", "Account") })
                selectedPaymentMethod = matchedType
            }
        }
    }

    fun applyPromotionCodes(cart: Cart, userId: String, onProcessed: (Boolean) -> Unit) {
        // Keeps only discounts whose catalog item type is "PromotionCode". A null discount list is
        // treated as empty.
        val discountItems = cart.discounts?.filter {
            it.catalogDiscountItem?.type == "PromotionCode"
        } ?: emptyList()

        val siteId = Application.getSharedInstance().getCurrentGym()?.siteId?.toIntOrNull()
        // Without a numeric site id the caller gets false before any request is made, even when
        // there are no discounts to apply.
        if (siteId == null) {
            onProcessed(false)
            return
        }

        // The success callback fires only for the discount at the last index, so the caller gets a
        // single true once that request succeeds; with no promotion-code discounts there is nothing
        // to apply and the caller is told true at once.
        if (discountItems.isEmpty()) {
            onProcessed(true)
            return
        }
        // For example, with three promotion discounts this is 2, the index whose success ends the
        // chain.
        val largestItemId = discountItems.lastIndex
        // Discounts are applied one at a time, each after the previous one succeeds. Set by an
        // error callback so that discounts not yet started are skipped; any error reports false
        // to the caller.
        var hasFailed = false

        // Each call chains the next one from its success callback. With three discounts, 0
        // succeeds and starts 1, 1 succeeds and starts 2, and 2 succeeds and calls
        // onProcessed(true). If 1 fails, the caller gets false and 2 is never requested.
        fun applyDiscountAt(index: Int) {
            val discountFetchResult = discountItems[index]
            if (!hasFailed) {
                PaymentIntentApi.applyDiscount(
                    siteId,
                    userId,
                    discountFetchResult.id,
                    successListener = {
                        if (index == largestItemId) {
                            onProcessed(true)
                        } else {
                            applyDiscountAt(index + 1)
                        }
                    },
                    failureListener = {
                        hasFailed = true
                        onProcessed(false)
                    }
                )
            }
        }
        applyDiscountAt(0)
    }

    /**
     * Checks out a cart whose total is zero, with no payment taken, and tells the caller whether
     * the checkout was accepted.
     */
    fun submitFreeCheckout(cart: Cart, userId: String, onProcessed: (Boolean) -> Unit) {
        // onProcessed returns Unit, so the elvis can return its result. A missing or non-numeric
        // site id reports false with no request made.
        val siteId = Application.getSharedInstance().getCurrentGym()?.siteId?.toIntOrNull()
            ?: return onProcessed(false)
        PaymentIntentApi.consumerCheckout(
            siteId,
            userId,
            ConsumerCheckoutRequest(null, true, null, cart.location?.locationId?.toString()),
            { onProcessed(true) },
            { onProcessed(false) }
        )
    }

    fun trackPaymentMethodSelected(
        cart: Cart?,
        paymentMethodMap: Map<PaymentMethod, BigDecimal>?,
        region: String?
    ) {
        // Only the first entry is recorded, in whatever order the map's iteration gives. A null or
        // empty map records nothing.
        paymentMethodMap?.entries?.firstOrNull()?.let { entry ->
            paymentMethodsByName[entry.key.name.orEmpty()] = entry.key
        }

        // A null map or a null name still logs an event, with an empty method name.
        val paymentMethodName = paymentMethodMap
            ?.entries
            ?.firstOrNull()
            ?.key?.name
            .orEmpty()
        trackPaymentEvent(
            cart = cart,
            paymentMethodName = paymentMethodName,
            region = region.orEmpty(),
            value = BreadcrumbNames.selected()
        )
    }

    fun trackPaymentOutcome(cart: Cart?, region: String?, success: Boolean) {
        // Logs one outcome event for each method recorded since the last outcome. If no method was
        // recorded, nothing is logged.
        paymentMethodsByName.values.forEach { paymentMethod ->
            trackPaymentEvent(
                cart = cart,
                paymentMethodName = paymentMethod.name.orEmpty(),
                region = region.orEmpty(),
                value = if (success) BreadcrumbNames.success() else BreadcrumbNames.failure()
            )
        }
        // Emptied so that the next outcome does not log these methods again.
        paymentMethodsByName.clear()
    }

    fun trackCartPurchase(cart: Cart?, region: String?) {
        logInteraction(
            name = BreadcrumbName(Analytics.EventLabel.cartCompleteButton),
            feature = BreadcrumbFeature(Analytics.FlowName.cartCheckout),
            region = BreadcrumbRegion(RegionFormatter.format(region ?: "")),
            screen = BreadcrumbScreen(Analytics.Screens.cart.screen),
            action = BreadcrumbAction(Analytics.EventName.tap),
            additionalAttributes = buildCartAttributes(
                cart = cart,
                studioId = Application.getSharedInstance().getCurrentGym()?.siteId?.toIntOrNull(),
            )
        )
    }

    fun logCartError(
        cart: Cart?,
        region: String?,
        studioLocale: Locale,
        errorType: BreadCrumbErrorTypes
    ) {
        // Copied into a mutable map so that the error type can be added to the shared cart
        // attributes.
        val attributes = buildCartAttributes(
            cart = cart,
            studioId = Application.getSharedInstance().getCurrentGym()?.siteId?.toIntOrNull(),
            studioLocale = studioLocale
        ).toMutableMap()

        // Overwrites any value that the cart attributes already hold under the error-type key.
        attributes[Analytics.AttributeKey.errorType] = errorType.value

        logFeatureError(
            feature = BreadcrumbFeature(Analytics.FlowName.cartCheckout),
            region = BreadcrumbRegion(RegionFormatter.format(region ?: "")),
            screen = BreadcrumbScreen(Analytics.Screens.cart.screen),
            additionalAttributes = attributes
        )
    }

    private fun trackPaymentEvent(
        cart: Cart?,
        paymentMethodName: String,
        region: String,
        value: String,
    ) {
        // The payment method is put first, so a cart attribute with the same key would replace it.
        val attributes = buildMap {
            put(Analytics.AttributeKey.paymentMethod, paymentMethodName)
            putAll(
                buildCartAttributes(
                    cart = cart,
                    studioId = Application.getSharedInstance().getCurrentGym()?.siteId?.toIntOrNull()
                )
            )
        }

        logFeatureScreenBreadcrumb(
            name = Analytics.EventLabel.selectPaymentMethod,
            feature = Analytics.FlowName.cartCheckout,
            region = RegionFormatter.format(region),
            screen = Analytics.Screens.cart.screen,
            action = Analytics.EventName.select,
            status = StatusFormatter.format(value),
            additionalAttributes = attributes
        )
    }

    fun purgeCachedPasses() {
        // purgePasses is called with null inside viewModelScope, so clearing the ViewModel cancels
        // a purge that is still running.
        viewModelScope.launch {
            purgePasses(null)
        }
    }

    /**
     * Returns the taxed fees first and the tax-free fees second. Fees missing a description or an
     * amount are dropped from both lists. For example, fees with taxes of 1.50, 0.00 and null give
     * taxed [1.50, null] and tax-free [0.00].
     */
    fun partitionServiceFees(serviceFeeList: List<ServiceFee>): Pair<List<ServiceFee>, List<ServiceFee>> {
        val taxableServiceFeeList = mutableListOf<ServiceFee>()
        val finalFilteredServiceFeeList = mutableListOf<ServiceFee>()
        val taxFreeServiceFees = mutableListOf<ServiceFee>()
        val finalTaxFreeServiceFees = mutableListOf<ServiceFee>()

        for (serviceFee in serviceFeeList) {
            if (serviceFee.description != null && serviceFee.amount != null) {
                taxableServiceFeeList.add(serviceFee)
            }
        }

        //  separate taxed and taxFree serviceFees
        for (serviceFee in taxableServiceFeeList) {
            // Uses compareTo because BigDecimal.equals also compares scale, so 0.00 would not
            // equal ZERO. A fee with null taxes counts as taxed.
            if (serviceFee.taxes != null && serviceFee.taxes!!.compareTo(BigDecimal.ZERO) == 0) {
                taxFreeServiceFees.add(serviceFee)
            } else {
                finalFilteredServiceFeeList.add(serviceFee)
            }
        }
        // The tax-free list is returned as a separate list, not as the working list itself.
        finalTaxFreeServiceFees.addAll(taxFreeServiceFees)
        return Pair(finalFilteredServiceFeeList, finalTaxFreeServiceFees)
    }

    fun cancelPaymentIntent(paymentIntentId: String) {
        // Does nothing when there is no current gym. A successful cancel has no effect here, and
        // an error is only logged.
        Application.getSharedInstance().getCurrentGym()?.siteId?.toInt()?.let { siteId ->
            viewModelScope.launch {
                PaymentIntentApi.cancelPaymentIntent(
                    siteId = siteId,
                    paymentIntentId = paymentIntentId,
                    onSuccess = {
                    },
                    onError = {
                        AppLogger.error("StripePaymentIntentRetrievalFailure", it.toString())
                    }
                )
            }
        }
    }

    fun requestUploadConfirmation(
        subscriberId: String,
        contractId: Int,
        userId: Long?,
        cartId: String,
        orderId: Long?
    ) {
        // Logged under its own tag before the call is handed to the screenshot manager.
        AppLogger.withTag("FTCAuditLogs")
            .log("requestUploadConfirmation called in viewmodel")
        // All ids are converted to strings for the manager, and the contract id is the Int
        // formatted as decimal text.
        ftcContractScreenshotManager.requestUploadConfirmation(
            subscriberId,
            contractId.toString(),
            userId.toString(),
            cartId,
            orderId.toString()
        )
    }

    override fun onCleared() {
        // Drops the recorded payment methods so that no later outcome can refer to them.
        paymentMethodsByName.clear()
        super.onCleared()
    }

    //region stripe

    /**
     * Fetches the Stripe payment data and posts the configuration for the selected payment method type.
     */
    fun fetchStripeUIPaymentKey(
        context: Context,
        selectedUserId: String,
        paymentMethodType: String,
        cart: Cart?,
        userViewModel: UserViewModel?,
    ) {
        // Identify if contract payment
        var isForContract = false
        // isForContract ends up true if any package's contract payment method has its
        // alternate-payment flag set. A null cart or a null package list leaves it false.
        cart?.packages?.forEach { packageDetailed ->
            if (packageDetailed.contractPaymentMethod?.isAlternatePayment == true) {
                isForContract = true
                return@forEach
            }
        }
        // With no current gym the fetch is skipped, and neither stripeConfigurations nor
        // navigationEvents fires.
        Application.getSharedInstance().getCurrentGym()?.siteId?.toInt()
            ?.let { siteId ->
                viewModelScope.launch(Dispatchers.IO) {
                    PaymentIntentApi.fetchPaymentKey(
                        siteId = siteId,
                        userId = selectedUserId,
                        isContractPayment = isForContract,
                        paymentMethodType = paymentMethodType,
                        onSuccess = { stripeData: StripeUIPayment ->
                            when (paymentMethodType) {
                                "WeChatPay", "PayNow" -> postWebPayConfiguration(stripeData)
                                "GooglePay" -> postGooglePayConfiguration(
                                    context,
                                    stripeData
                                )

                                else -> startStripePaymentSheet(
                                    context,
                                    stripeData,
                                    paymentMethodType,
                                    userViewModel,
                                    isForContract
                                )
                            }
                        },
                        onError = {
                            navigationEventSource.postValue(Unit)
                            AppLogger.error("StripePaymentIntentRetrievalFailure", it.toString())
                        }
                    )
                }
            }
    }

    /**
     * Names of the metadata entries that are read from the first template of the Stripe payment
     * data.
     */
    enum class StripePaymentKeys(val key: String) {
        ClientSecret("PaymentClientSecret"),
        TestMode("TestMode"),
        PublishableKey("PublishableKey"),
        PaymentIntentId("PaymentIntentId")
    }

    /**
     * Does nothing when the data has no templates.
     */
    private fun postWebPayConfiguration(stripeData: StripeUIPayment) {
        stripeData.templates.firstOrNull()?.let { template ->
            val stripeKeyValueMap = mutableMapOf<String?, String?>()
            template.metadata.forEach {
                // When two entries share a key, the later one replaces the earlier one.
                stripeKeyValueMap[it.key] = it.value
            }


            val clientSecret =
                stripeKeyValueMap.get(StripePaymentKeys.ClientSecret.key)
            // The configuration is posted only when the client secret, publishable key and payment
            // intent id are all present. If any is missing nothing is posted, and navigationEvents
            // does not fire either.
            val config = if (clientSecret != null) {
                val publishableKey =
                    stripeKeyValueMap.get(StripePaymentKeys.PublishableKey.key)
                if (publishableKey != null) {
                    val paymentIntentId =
                        stripeKeyValueMap.get(StripePaymentKeys.PaymentIntentId.key)
                    if (paymentIntentId != null) {
                        StripeConfiguration.WebPayConfiguration(
                            clientSecret,
                            publishableKey,
                            paymentIntentId
                        )
                    } else null
                } else null
            } else null
            config?.let {
                stripeConfigurationSource.postValue(it)
            }
        }
    }

    private fun postGooglePayConfiguration(context: Context, stripeData: StripeUIPayment) {
        // Reads only the first template. If several entries hold the client secret, the first one
        // is used.
        val stripeKeyValueMap = stripeData.templates.first().metadata
        val clientSecret =
            stripeKeyValueMap.filter { it.key == StripePaymentKeys.ClientSecret.key }
        val clientSecretValue = clientSecret.firstOrNull()?.value
        // Without a client secret nothing is posted.
        if (clientSecretValue != null) {
            stripeConfigurationSource.postValue(
                StripeConfiguration.GooglePayConfiguration(clientSecretValue)
            )
        }
    }

    /**
     * Context is used only to read the app name as the merchant name. No billing address, email or
     * existing payment method is required.
     */
    fun createGooglePayLauncherConfig(context: Context): GooglePayLauncher.Config {
        return GooglePayLauncher.Config(
            environment = GooglePayEnvironment.Production,
            merchantCountryCode = "US",
            merchantName = context.resources.getString(R.string.bma_app_name),
            billingAddressConfig = GooglePayLauncher.BillingAddressConfig(
                isRequired = false,
            ),
            isEmailRequired = false,
            existingPaymentMethodRequired = false
        )
    }

    private fun startStripePaymentSheet(
        context: Context,
        stripeData: StripeUIPayment,
        paymentMethodType: String,
        userViewModel: UserViewModel?,
        isForContract: Boolean
    ) {
        // Reads the client secret and the publishable key from the first template. For each key
        // the first matching entry wins.
        val stripeKeyValueMap = stripeData.templates.first().metadata
        val clientSecret =
            stripeKeyValueMap.filter { it.key == StripePaymentKeys.ClientSecret.key }
        val publishableKey =
            stripeKeyValueMap.filter { it.key == StripePaymentKeys.PublishableKey.key }

        // The block receives the secret and key as non-null values from ClientSecretHandler, and
        // everything that configures and posts the sheet happens inside it.
        ClientSecretHandler.handle(
            clientSecret = clientSecret.firstOrNull()?.value,
            publishableKey = publishableKey.firstOrNull()?.value
        ) { nonNullSecret, nonNullPublishableKey ->
            /*
             * Initialize Stripe with the publishable key.
             */
            PaymentConfiguration.init(
                context,
                nonNullPublishableKey
            )
            // The email field takes stripeCustomerId, falling back to customerId when it is empty
            // or null. With no userViewModel it is null.
            val defaultBillingDetails = PaymentSheet.BillingDetails(
                address = null,
                email = userViewModel?.stripeCustomerId?.ifEmpty { null }
                    ?: userViewModel?.customerId,
                name = "",
                phone = ""
            )
            // For contracts, the email is not collected and the collected details are attached to the payment method.
            val billingDetailsCollectionConfiguration =
                if (isForContract) {
                    PaymentSheet.BillingDetailsCollectionConfiguration(
                        email = PaymentSheet.BillingDetailsCollectionConfiguration.CollectionMode.Never,
                        attachDefaultsToPaymentMethod = true
                    )
                } else {
                    PaymentSheet.BillingDetailsCollectionConfiguration(
                        attachDefaultsToPaymentMethod = false
                    )
                }

            val paymentSheetAppearance = buildPaymentSheet(context)
            // Delayed payment methods are allowed only for contract payments.
            val paymentSheetConfiguration = PaymentSheet.Configuration(
                merchantDisplayName = context.resources.getString(R.string.bma_app_name),
                defaultBillingDetails = defaultBillingDetails,
                allowsDelayedPaymentMethods = isForContract,
                allowsPaymentMethodsRequiringShippingAddress = false,
                appearance = paymentSheetAppearance,
                billingDetailsCollectionConfiguration = billingDetailsCollectionConfiguration
            )
            // Pairs the client secret with the sheet configuration so the observer can present the
            // sheet.
            stripeConfigurationSource.postValue(
                StripeConfiguration.StripeGatewayConfiguration(
                    nonNullSecret,
                    paymentSheetConfiguration
                )
            )
        }
    }

    /**
     * Only the dark-theme colors are set, so the builder's light-theme colors keep their defaults.
     */
    private fun buildPaymentSheet(context: Context): PaymentSheet.Appearance {
        // The primary color comes from the brand resource. All the other colors are fixed platform
        // constants.
        @ColorInt val colorPrimary = ContextCompat.getColor(context, R.color.primary_brand)
        @ColorInt val colorPrimaryText = Color.WHITE
        @ColorInt val colorPrimaryTextMuted = Color.WHITE
        @ColorInt val colorText = Color.BLACK
        @ColorInt val colorTextMuted = Color.BLACK
        @ColorInt val colorBackground = Color.BLACK
        @ColorInt val colorSurface = Color.BLACK
        @ColorInt val colorStroke = Color.BLACK
        @ColorInt val colorPlaceholder = Color.LTGRAY
        @ColorInt val colorIcon = Color.BLACK
        @ColorInt val colorError = Color.RED
        // The arguments are positional, so they must follow PaymentSheet.Colors' parameter order.
        // Reordering them would swap the colors.
        val paymentSheetColor = PaymentSheet.Colors(
            colorPrimary,
            colorPrimaryText,
            colorPrimaryTextMuted,
            colorText,
            colorTextMuted,
            colorBackground,
            colorSurface,
            colorStroke,
            colorPlaceholder,
            colorIcon,
            colorError
        )

        val paymentSheetAppearance = PaymentSheet.Appearance.Builder()
            .colorsDark(paymentSheetColor)
            .build()

            return paymentSheetAppearance
    }
    //endregion
}
