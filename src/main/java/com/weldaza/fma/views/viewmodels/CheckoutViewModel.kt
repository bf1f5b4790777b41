/*
 * Runs a checkout screen. The payment configuration for the current site is loaded, the cart
 * interactor is asked to build a cart, and the cart results it publishes are turned into
 * per-section state flows that are merged into one shared flow for the UI. The screen must collect
 * hookActivityFlow: that collection emits the request that loads the configuration, which in turn
 * starts the cart. User actions enter through selectionClicked. They change gift card, account
 * credit, promo code or card payments, or they start a Google Pay, payment sheet or web payment
 * flow, or a direct checkout. Each new cart result goes through handleCartAndStatusUpdate, which
 * stores it in cartResponse, drives the loading flag and emits one-shot CheckoutEvents. Most
 * payment helpers read the shared cartResponse, paymentMethodsByType and cartRules.
 */
package com.weldaza.fma.views.viewmodels

import analytics.logTimedMetric
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import breadcrumbs.BreadcrumbNames
import norsator.getCreditOrAlternateMethod
import app.action.ConnectPromo
import app.action.CartResult
import app.action.CheckoutViewData
import app.action.InitializeCartRequest
import app.action.ConnectPayment
import app.action.PaymentMethodTypeState
import app.action.PaymentReplacement
import app.action.GiftCardRequest
import app.action.PaymentMethodState
import app.checkout.mapping.CheckoutItemMapper
import app.checkout.mapping.ConnectCartMapper
import app.checkout.mapping.DalroNoCartMapper
import app.checkout.mapping.PaymentItem
import com.weldaza.fma.Application
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes
import com.weldaza.fma.core.feature.analytics.metrics.AdditionalValuesKeys
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName
import com.weldaza.fma.core.flags.DevelopmentFlags
import com.weldaza.fma.core.functional.isZero
import com.weldaza.fma.feature.checkout.CartServiceType
import com.weldaza.fma.feature.checkout.interfaces.CartDomainInteractor
import com.weldaza.fma.feature.checkout.interfaces.CheckoutAnalyticsImpl
import com.weldaza.fma.feature.checkout.interfaces.CheckoutBreadcrumbLogger
import com.weldaza.fma.feature.checkout.interfaces.CheckoutBreadcrumbLoggerImpl
import com.weldaza.fma.feature.checkout.interfaces.CheckoutCartImpl
import com.weldaza.fma.feature.checkout.interfaces.CartViewModel
import com.weldaza.fma.feature.checkout.interfaces.DalronoCartDomainInteractor
import com.weldaza.fma.feature.checkout.interfaces.PaymentSplitter
import com.weldaza.fma.feature.checkout.interfaces.PaymentSplitterImpl
import com.weldaza.fma.feature.checkout.interfaces.WalletRepository
import com.weldaza.fma.feature.checkout.interfaces.toPaymentItem
import com.weldaza.fma.feature.checkout.thirdparty.StripeWebConfig
import com.weldaza.fma.feature.checkout.thirdparty.ThirdPartyConfig
import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayController
import com.weldaza.fma.feature.checkout.thirdparty.stripe.StripeController
import com.weldaza.fma.feature.checkout.thirdparty.stripeweb.StripeWebController
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedConnectUserId
import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.location.domain.interactor.GetSiteSettings
import com.weldaza.fma.model.LocationMBOSettings
import com.weldaza.fma.util.POSCache
import com.weldaza.fma.views.POSSelectPaymentsActivity
import com.weldaza.fma.views.stripe.PaymentStatus
import com.weldaza.luckypunch36601.R
import com.lorrenor.dalrono.data.CartV2
import com.galrelor.android.api.sales.model.payments.CartPaymentItem
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.galrelor.android.api.sales.model.pos.cart.Cart
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage
import com.galrelor.connect.utils.POSPaymentUtils
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import connectapi.ConnectApi
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent
import app.metrics.MetricsRegistry
import util.safeLet
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

@Instrumented // New Relic Instrumentation
class CheckoutViewModel(
    getSiteSettings: GetSiteSettings,
    getSelectedConnectUserId: GetSelectedConnectUserId,
) : ViewModel() {

    private val siteSettingsUseCase: GetSiteSettings = getSiteSettings
    private val selectedUserUseCase: GetSelectedConnectUserId = getSelectedConnectUserId

    /**
     * Carries requests that the screen runs against its activity. It has no replay, so a value
     * emitted while nobody collects is lost, which is why hookActivity emits only from
     * onSubscription.
     */
    private val activityFlow = MutableSharedFlow<(BmaAppCompatActivity) -> Unit>()
    /**
     * Requests to run against the screen's PaymentSheet; like the other request flows here it has
     * no replay, so nothing is queued for a collector that subscribes later.
     */
    internal val stripeFlow = MutableSharedFlow<(PaymentSheet) -> Unit>()

    /**
     * Created on first use and then reused; forwards the sheet result to onStripeResult.
     */
    internal val stripeController: StripeController by lazy { StripeControllerImpl(this) }

    /**
     * Requests to run against the screen's GooglePayLauncher; the controller below is built lazily
     * from this view model on first access.
     */
    internal val googlePayFlow = MutableSharedFlow<(GooglePayLauncher) -> Unit>()
    internal val googlePayController: GooglePayController by lazy { GooglePayControllerImpl(this) }

    /**
     * Requests to run against the screen's launcher for the web payment activity, whose result
     * comes back through onStripeWebResult.
     */
    internal val stripeWebFlow = MutableSharedFlow<(ActivityResultLauncher<Intent>) -> Unit>()
    internal val stripeWebController: StripeWebController by lazy { StripeWebControllerImpl(this) }

    /**
     * Set by initializeCheckoutOnce after the first successful cart result, so logger setup and
     * logCartLoad happen once per view model.
     */
    private var checkoutInitialized: Boolean = false
    /**
     * Null until the configuration callback in initializePaymentConfiguration runs; until then
     * tax-inclusive pricing is taken as false and no POSCache gets a configuration.
     */
    private var paymentConfiguration: PaymentConfiguration? = null

    /**
     * One MutableStateFlow per screen section. StateFlow drops a value equal to the current one,
     * so re-setting identical view data emits nothing.
     */
    private val infoState = MutableStateFlow(CheckoutViewData.PromoCodeViewData())
    private val giftCardState = MutableStateFlow(CheckoutViewData.GiftCardViewData())
    private val accountState = MutableStateFlow(CheckoutViewData.AccountCreditViewData())
    private val paymentSelectionState =
        MutableStateFlow(CheckoutViewData.PaymentMethodViewData(primaryValid = true))
    private val summaryDetailsState = MutableStateFlow(CheckoutViewData.TotalDueViewData())
    private val totalsState = MutableStateFlow(CheckoutViewData.ServiceViewData())
    private val userInfoState = MutableStateFlow(CheckoutViewData.ProfileInformationViewData())
    private val statusState = MutableStateFlow<CheckoutViewData.DisclaimerViewData>(
        CheckoutViewData.DisclaimerViewData.PurchaseDisclaimer()
    )

    /**
     * Each emission is the section view data that changed. When sharing starts, every StateFlow
     * delivers its current value, so the first collector gets all eight sections. shareIn has no
     * replay, though, so a second collector joining later sees only later changes.
     * WhileSubscribed(0) stops the upstream as soon as the last collector leaves.
     */
    private val checkoutStateFlow: SharedFlow<CheckoutViewData> = merge<CheckoutViewData>(
        infoState,
        giftCardState,
        accountState,
        paymentSelectionState,
        summaryDetailsState,
        totalsState,
        userInfoState,
        statusState,
    ).shareIn(viewModelScope, SharingStarted.WhileSubscribed(0))

    /**
     * Shares only the payment selection section, with the same no-replay, stop-at-once behaviour
     * as checkoutStateFlow.
     */
    private val sharedPaymentSelectionFlow: SharedFlow<CheckoutViewData.PaymentMethodViewData> =
        paymentSelectionState.shareIn(viewModelScope, SharingStarted.WhileSubscribed(0))

    /**
     * Starts true so the loading overlay shows until a cart update reports that it is no longer
     * processing, or the third-party UI reports it is ready.
     */
    private val processingState = MutableStateFlow(true)
    private val processingFlow = processingState.asStateFlow()

    /**
     * One-shot events for the screen. With no replay or buffer, emit suspends until subscribers
     * take the value, so every emit here runs inside a launched coroutine, and events emitted with
     * no collector are dropped.
     */
    private val eventFlow = MutableSharedFlow<CheckoutEvent>()
    private val eventSharedFlow = eventFlow.asSharedFlow()

    private val checkoutInteractorLazy: Lazy<CartViewModel> =
        KoinJavaComponent.inject(CartViewModel::class.java)

    /**
     * Read once when the view model is built. When there is no current gym it is null, and then
     * gift card lookups, promo codes, payment submission, configuration loading and intent
     * cancelling all do nothing.
     */
    private val siteId: Int? =
        Application.getSharedInstance().getCurrentGym()?.siteId?.toInt()
    private val locationInfo = Application.getSharedInstance().getCurrentGym()
    /**
     * Method sets keyed by type string ("CreditCard", "GiftCard", "Account", "ExchangeCard" are
     * the keys read here). The whole map is replaced when the configuration loads, and entries are
     * added when a card or gift card is added later. Sets keep one copy of equal methods.
     */
    internal var paymentMethodsByType: MutableMap<String, MutableSet<PaymentMethod>> = mutableMapOf()

    /**
     * catalogItem and catalogPackage are set by initializeCheckout and read when the cart
     * initialize request is built, so they must be set before the payment configuration finishes
     * loading.
     */
    internal var catalogItem: CatalogItem? = null
    private var catalogPackage: CatalogPackage? = null
    private var checkoutSource: CheckoutValues? = null

    private val paymentRepositoryLazy: Lazy<WalletRepository> =
        KoinJavaComponent.inject(WalletRepository::class.java)

    private val userViewModelLazy: Lazy<UserViewModel> =
        KoinJavaComponent.inject(UserViewModel::class.java)

    /**
     * Filled by the userFlow collector or setSelectedUser; its user id goes into every cart and
     * payment request, and a null user sends a null id.
     */
    private var userIdentity: FamilyAccountUser? = null
    /**
     * Last CartResultBase seen by the cart observer. Helpers that work on the cart return early
     * unless it is a CartResponse.
     */
    private var cartResponse: CartResult.CartResultBase? = null
    /**
     * localeCode joins the device language and site country, e.g. language "en" and country "US"
     * give "en_US"; it stays null when the site has no country code. siteIdText holds the selected
     * user's connectUserId.
     */
    private var localeCode: String? = null
    private var siteIdText: String? = null

    /**
     * Set only when the interactor's service type is CONNECT or CONS_PLAT; mapping calls need it
     * set.
     */
    private lateinit var viewDataFactory: CheckoutItemMapper
    /**
     * Created on the first successful cart result; before that, every logging call through ?. is
     * skipped.
     */
    private var checkoutHandler: CheckoutBreadcrumbLogger? = null
    /**
     * Recorded by updateCreditCardState and compared in notifyPaymentMethodResult.
     * creditCardDefault is true when the cart had no credit or alternate method at that point.
     */
    private var creditCardMethod: PaymentMethod? = null
    private var creditCardDefault: Boolean = false
    /**
     * Job of the checkout attempt started from CheckoutAction.Checkout; while it is active,
     * repeated Checkout actions are ignored.
     */
    private var runningJob: Job? = null

    /**
     * Rules for the cart in use; init replaces the default with DalronoCartDomainInteractor when
     * the DalroNo flag is on.
     */
    private var cartRules: CartDomainInteractor = CheckoutCartImpl()

    private var paymentSplitter: PaymentSplitter = PaymentSplitterImpl()

    /**
     * Shadow copies of the three adjustment sections, compared by updateSupportedFlags. Entries
     * are only ever replaced by an item of the same type, so each type stays present once and
     * indexOfFirst finds it.
     */
    private val stateList = mutableListOf<CheckoutViewData.AdjustmentViewData>(
        CheckoutViewData.PromoCodeViewData(),
        CheckoutViewData.GiftCardViewData(),
        CheckoutViewData.AccountCreditViewData(),
    )

    /**
     * Kept as a field so onCleared removes the same instance that observeForever added.
     */
    private val cartObserver: Observer<Pair<CartResult?, Boolean>> =
        Observer { cartAndStatus ->
            handleCartAndStatusUpdate(cartAndStatus)
        }

    /**
     * zip pairs the nth selectedUser value with the nth isOrganizingParent value. A new user
     * therefore reaches the collector only once isOrganizingParent has emitted again too. For
     * example, a second user selection with no new parent flag waits, unpaired.
     */
    private val userFlow: Flow<Pair<FamilyAccountUser?, Boolean>> =
        getUserViewModel().selectedUser.asFlow().zip(
            getUserViewModel().isOrganizingParent.asFlow()
        ) { user, isOrganizingParent ->
            user to isOrganizingParent
        }

    private val currencyFormat: NumberFormat = POSPaymentUtils.getCurrencyFormatter()

    // The cart state without its first emission; the cart observer is attached to this one.
    private val cartStateLiveData: LiveData<Pair<CartResult?, Boolean>>

    init {
        // Under this flag the cart is cleared and the DalroNo rules are installed before the cart
        // observer is attached, so the first cart updates use those rules.
        if (DevelopmentFlags.DALRONO_CARTING_APPT_P0.isEnabled) {
            checkoutInteractorLazy.value.clearCart()
            cartRules = DalronoCartDomainInteractor()
        }
        // Runs after the rules swap and before the observer is attached, so a mapper exists when
        // the first cart update is mapped.
        initViewDataFactory()

        // LiveData hands its current value to a new observer. ignoreFirst drops that value, so the
        // cart held from before this screen is not processed. If cartState has no value yet, the
        // first value set later is the one dropped.
        cartStateLiveData = checkoutInteractorLazy.value.cartState.ignoreFirst()
        // observeForever makes the mediator active, which is what subscribes it to cartState. It
        // is not tied to a lifecycle, so onCleared removes it.
        cartStateLiveData.observeForever(cartObserver)

        viewModelScope.launch {
            // The locale is computed once; the collect below keeps this coroutine running, and
            // siteIdText is replaced on each selected-user emission.
            localeCode = siteSettingsUseCase().countryCode?.let { "${Locale.getDefault().language}_$it" }
            selectedUserUseCase.observe().collect { selectedUser ->
                siteIdText = selectedUser.connectUserId
            }
        }
    }

    /**
     * Emits two requests in order: the activity hook callback, then one that ignores the activity
     * and loads the payment configuration. Because the flow has no buffer, the second is delivered
     * only after the collector has taken the first.
     */
    private fun hookActivity() {
        viewModelScope.launch {
            activityFlow.emit(ActivityHookCallback(this@CheckoutViewModel))
            activityFlow.emit {
                loadPaymentConfiguration()
            }
        }
    }

    /**
     * Returns a copy of this live data that skips the first value emitted by the source.
     */
    fun <T> LiveData<T>.ignoreFirst(): MutableLiveData<T> {
        val result = MediatorLiveData<T>()
        // One flag per mediator, captured by the lambda, so each ignoreFirst call skips its own
        // first value.
        var isFirst = true
        result.addSource(
            this,
        ) {
            if (isFirst) {
                isFirst = false
            } else {
                // Setting value means the source must dispatch on the main thread, as LiveData
                // sources do.
                result.value = it
            }
        }
        return result
    }

    /**
     * Only catalog item and package initializers are accepted; null or any other initializer
     * throws NotImplementedError. Each call starts another userFlow collector.
     */
    fun initializeCheckout(checkoutInitializerValues: CheckoutInitializer?) {
        when (checkoutInitializerValues) {
            is CheckoutInitializer.CatalogItemInit -> {
                // as? leaves catalogItem null when the object is not a CatalogItem, while
                // checkoutSource is still taken.
                catalogItem = checkoutInitializerValues.catalogObject() as? CatalogItem
                checkoutSource = checkoutInitializerValues.checkoutValues
            }
            is CheckoutInitializer.CatalogPackageInit -> {
                catalogPackage = checkoutInitializerValues.catalogObject() as? CatalogPackage
                checkoutSource = checkoutInitializerValues.checkoutValues
            }
            else -> {
                throw NotImplementedError()
            }
        }
        handleSelectedUserUpdate()
    }

    private fun handleSelectedUserUpdate() {
        viewModelScope.launch {
            // Only the user half of each pair is used; each one updates the profile section.
            userFlow.collect { (user, _) ->
                userIdentity = user
                updateUserIdentityState(user)
            }
        }
    }

    /**
     * When a payment method is added retrieve it and save off to our cart repository
     * as available payment method
     */
    fun addNewPaymentMethod(addNewPaymentMethodIntent: Intent) {
        // Runs only when both the site id and the ADD_CARD_EXTRA string are present. JSON that
        // does not parse to a PaymentMethod ends the block without changes.
        safeLet(siteId, addNewPaymentMethodIntent.getStringExtra("ADD_CARD_EXTRA")) { site: Int, safeIntentExtra: String ->
            val paymentMethod: PaymentMethod =
                JsonUtils.fromJson(
                    safeIntentExtra,
                    PaymentMethod::class.java,
                ) ?: return@safeLet

            checkoutInteractorLazy.value.addPaymentMethod(
                ConnectPayment.PaymentMethodRequest(
                    site,
                    userIdentity?.userId?.value,
                    paymentMethod
                )
            )

            // The new method is stored under "CreditCard" whatever its type. An existing set gets
            // it added; add returns a non-null Boolean, so the putIfAbsent branch runs only when
            // there is no set yet.
            paymentMethodsByType["CreditCard"].let { payments ->
                payments?.add(paymentMethod)
                    ?: paymentMethodsByType.putIfAbsent(
                        "CreditCard",
                        mutableSetOf(paymentMethod),
                    )
            }
            // The configuration gets the method too, so a POSCache built later lists it.
            getPaymentConfiguration()?.addPaymentMethod(paymentMethod)

            checkoutHandler?.logPaymentMethodFailure(
                cartResponse, paymentMethod.name.orEmpty(), BreadcrumbNames.submitted()
            )
        }
    }

    /**
     * Remembers the credit or alternate payment method currently on the cart, so that a later
     * change of the selected method can be reported.
     */
    fun updateCreditCardState() {
        val cart: Cart = (cartResponse as? CartResult.CartResponse)?.cart ?: return

        val method = cart.getCreditOrAlternateMethod()

        // With no method on the cart, creditCardDefault becomes true, and the next successful cart
        // reports any method it carries.
        creditCardDefault = method == null
        creditCardMethod = method
    }

    fun selectionClicked(clickActivationType: CheckoutAction) {
        when (clickActivationType) {
            is CheckoutAction.GiftCardUpdated -> {
                siteId?.let {
                    // The gift card lookup runs in a coroutine. A zero balance, a card not
                    // available in consumer mode or an Error result each emit a message. Only a
                    // usable card is stored and added to the cart payments; other result types are
                    // ignored.
                    viewModelScope.launch {
                        val repository = getPaymentRepository()
                        val walletRequest =
                            GiftCardRequest.ConnectGiftCardRequest(
                                clickActivationType.code,
                                it
                            )
                        val walletResult = repository.processGiftCards(walletRequest)
                        if (walletResult is PaymentMethodState.ConnectPaymentMethod) {
                            val balance = walletResult.paymentMethod.balance
                            if (balance != null && balance.isZero()) {
                                val message =
                                    CheckoutEvent.Message(R.string.gift_card_no_money_left_error_message)
                                eventFlow.emit(message)
                            } else if (!POSPaymentUtils.isAvailableInConsumerMode(walletResult.paymentMethod)) {
                                val message =
                                    CheckoutEvent.Message(R.string.error_not_consumer_mode_gift_card_message)
                                eventFlow.emit(message)
                            } else {
                                addPaymentMethod(walletResult.paymentMethod)
                                refreshGiftCardBalance()
                            }
                        } else if (walletResult is PaymentMethodState.Error) {
                            val message =
                                CheckoutEvent.Message(R.string.error_invalid_gift_card_number)
                            eventFlow.emit(message)
                        }
                    }
                }
            }

            is CheckoutAction.GiftCardConfirmed -> {
                // Toggles the gift card: when one is applied, the cart drops to card-only payment;
                // otherwise stored gift cards are added back to the payments.
                if (cartRules.isGiftCardApplied) {
                    applyCreditCardOnlyPayment()
                } else {
                    refreshGiftCardBalance()
                }
            }

            is CheckoutAction.PromoCodeEntered -> {
                // Nothing happens without a site id. A promo code already on the cart is removed.
                // When there is none, the entered code is applied.
                siteId?.let { siteId ->
                    cartRules.promoCode?.let {
                        cartRules.updatePaymentMethods(
                            userIdentity?.userId?.value,
                            paymentMethodsByType
                        )
                    } ?: checkoutInteractorLazy.value.applyPromo(
                        ConnectPromo.AddPromoCode(
                            siteId,
                            userIdentity?.userId?.value,
                            clickActivationType.code,
                        )
                    )
                }
            }

            is CheckoutAction.RemovePromoCode -> {
                // Same call as in the remove branch of PromoCodeEntered.
                cartRules.updatePaymentMethods(userIdentity?.userId?.value, paymentMethodsByType)
            }

            is CheckoutAction.AccountCredit -> ensureAccountPaymentMethod()

            is CheckoutAction.ScaCompleted -> runCheckout()

            is CheckoutAction.Checkout -> {
                // The cart view is logged even when the tap is then ignored because a checkout job
                // is still running.
                checkoutHandler?.logCartView(cartResponse)
                if (runningJob?.isActive == true) return
                // Payment items are read only when a payment token exists. All three values must
                // be non-null for the third-party path, otherwise checkout runs directly.
                val paymentToken = cartRules.getPaymentMethodType()
                val items = paymentToken?.let { cartRules.statusMessage }
                val siteId = siteId
                if (paymentToken != null && items != null && siteId != null) {
                    if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled) {
                        MetricsRegistry.startMetricMeasure(
                            System.currentTimeMillis(),
                            MetricsName.CHECKOUT_APM
                        )
                    }
                    val config = StripeWebConfig(
                        siteId,
                        userIdentity?.userId?.value ?: "",
                        isOwnSelectionThirdParty = false,
                        paymentToken = paymentToken,
                        paymentItems = items,
                        thirdPartyConfig = ThirdPartyConfig(
                            getUserViewModel().userFullName(),
                            getUserViewModel().userEmail()
                        ),
                        isContractPurchase = catalogPackage != null
                    )
                    // A token equal to "GooglePay", ignoring case, opens Google Pay; other tokens
                    // are routed inside the initializer.
                    runningJob = initThirdPartyPaymentUi(config, paymentToken.equals("GooglePay", true))
                } else {
                    if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled) {
                        MetricsRegistry.startMetricMeasure(
                            System.currentTimeMillis(),
                            MetricsName.CHECKOUT_STANDARD
                        )
                    }
                    // runCheckout does not suspend, so this job is active only until runCheckout
                    // returns.
                    runningJob = viewModelScope.launch {
                        runCheckout()
                    }
                }
            }

            else -> {
                // Any other action type throws NotImplementedError.
                throw NotImplementedError()
            }
        }
    }

    /**
     * Only sends a success breadcrumb with the current cart response; nothing is applied or
     * submitted here.
     */
    fun applyPromoOrCheckout() {
        checkoutHandler?.sendCheckoutBreadcrumb(
            BreadcrumbNames.success(),
            currentCartResponse = cartResponse
        )
    }

    /**
     * Returns the launched Job, which the Checkout branch stores in runningJob.
     */
    private fun initThirdPartyPaymentUi(config: StripeWebConfig, googlePay: Boolean = false): Job =
        viewModelScope.launch {
            // Google Pay first; WeChatPay and PayNow open the web flow, any other method the
            // payment sheet. The payment key is fetched first, with the loading overlay up until
            // the payment UI is ready.
            processingState.value = true
            try {
                ThirdPartyPaymentUiInitializer(this@CheckoutViewModel, googlePay, config).run()
            } catch (e: Exception) {
                // Cancellation is rethrown so that clearing the view model does not turn into an
                // error message.
                if (e is kotlinx.coroutines.CancellationException) throw e
                // On failure the overlay comes down, every pending checkout metric is cancelled
                // and a generic failure message is emitted.
                processingState.value = false
                clearPendingMetrics()
                eventFlow.emit(CheckoutEvent.Message(R.string.error_checkout_failed_message))
            }
        }

    /** Once the payment UI is ready to open, the loading overlay comes down. */
    internal fun setThirdPartyReady(ready: Boolean) {
        // A false argument changes nothing; cart updates still set the flag.
        if (ready) processingState.value = false
    }

    /**
     * Case-insensitive, so "wechatpay" or "PAYNOW" also select the web flow.
     */
    internal fun shouldUseStripeWeb(config: StripeWebConfig): Boolean {
        return config.paymentToken.equals("WeChatPay", true) ||
            config.paymentToken.equals("PayNow", true)
    }

    fun isAlternatePaymentValid(): Boolean {
        // Sums stored gift card balances, counting a null balance as zero, and compares with the
        // cart total. For example, balances 10 and 15 against a total of 30 give 25 ≤ 30, which is
        // true; against a total of 20 the result is false. With no gift card set the result is
        // false.
        val giftCardMethodInfoList = paymentMethodsByType["GiftCard"]
        if (giftCardMethodInfoList != null) {
            val totalGiftCardAmount =
                giftCardMethodInfoList.fold(BigDecimal.valueOf(0)) { accumulator, giftCard ->
                    accumulator.plus(giftCard.balance ?: BigDecimal.ZERO)
                }
            return totalGiftCardAmount <= cartRules.getTotal()
        }
        return false
    }

    /**
     * Toggles account credit on the cart's current payments. With no account payment, the first
     * stored Account method is added. Otherwise the account methods are removed and, when none of
     * them is also a credit card, the first stored credit card is added. The list is then split
     * and submitted.
     */
    private fun ensureAccountPaymentMethod() {
        val cart = (cartResponse as? CartResult.CartResponse)?.cart ?: return

        val currentPayments = cart.payments.map { it.paymentMethod }.toMutableList()
        val accountOnly = currentPayments.filter { it.isAccount }
        if (accountOnly.isEmpty()) {
            paymentMethodsByType["Account"]?.firstOrNull()?.let {
                currentPayments.add(it)
            }
        } else {
            currentPayments.removeAll(accountOnly)
            if (accountOnly.none { it.isCreditCard }) {
                paymentMethodsByType["CreditCard"]?.let {
                    currentPayments.add(it.first())
                }
            }
        }
        submitPaymentMethods(currentPayments)
    }

    /**
     * Update our list of payments and replace them.
     */
    private fun refreshGiftCardBalance() {
        val cart: Cart = (cartResponse as? CartResult.CartResponse)?.cart ?: return

        // Starts from the cart's payment methods and appends each stored gift card not already
        // among them.
        cart.payments.map { it.paymentMethod }.toMutableList().apply {
            paymentMethodsByType["GiftCard"]?.let { giftCards ->
                giftCards.filter { this.contains(it).not() }.forEach { this.add(it) }
            }
            if (cartRules.isCheckoutEnabled) {
                paymentMethodsByType["GiftCard"]?.apply {
                    var sum = BigDecimal.valueOf(0)
                    forEach { giftCardMethod ->
                        // Add the gift card balance to the sum
                        sum = sum.add(giftCardMethod.balance ?: BigDecimal.ZERO)
                    }

                    // A sum still equal to BigDecimal.ZERO, as when no card has a balance, leaves
                    // availableBalance null.
                    val allCardAmounts = if (sum == BigDecimal.ZERO) null else sum

                    giftCardState.value = CheckoutViewData.GiftCardViewData(
                        availableBalance = allCardAmounts?.let { currencyFormat.format(it) },
                        displayAvailableBalance = true,
                    )
                }
            }

            // Submitted whether or not the gift card section was updated above.
            submitPaymentMethods(this)
        }
    }

    /**
     * As the payment sheet: only a completed payment runs checkout.
     */
    internal fun onGooglePayResult(result: GooglePayLauncher.Result) {
        when (result) {
            is GooglePayLauncher.Result.Canceled -> checkoutHandler?.sendCheckoutBreadcrumb(
                BreadcrumbNames.canceled(),
                currentCartResponse = cartResponse
            )
            is GooglePayLauncher.Result.Failed -> checkoutHandler?.sendCheckoutBreadcrumb(
                BreadcrumbNames.failure(),
                currentCartResponse = cartResponse
            )
            is GooglePayLauncher.Result.Completed -> runCheckout()
        }
    }

    /**
     * Cancel and failure only send breadcrumbs and leave the cart and overlay as they are; a
     * completed sheet runs checkout.
     */
    internal fun onStripeResult(result: PaymentSheetResult) {
        when (result) {
            is PaymentSheetResult.Canceled -> checkoutHandler?.sendCheckoutBreadcrumb(
                BreadcrumbNames.canceled(),
                currentCartResponse = cartResponse
            )
            is PaymentSheetResult.Failed -> checkoutHandler?.sendCheckoutBreadcrumb(
                BreadcrumbNames.failure(),
                currentCartResponse = cartResponse
            )
            is PaymentSheetResult.Completed -> runCheckout()
        }
    }

    internal fun onStripeWebResult(result: ActivityResult) {
        // Only OK and CANCELED result codes are handled; any other code does nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            // kick off checkout here
            runCheckout()
        } else if (result.resultCode == Activity.RESULT_CANCELED) {

            // A payment intent id in the result is cancelled on the server before the status is
            // examined.
            result.data?.getStringExtra("payment_intent_id")?.let {
                cancelPaymentIntent(it)
            }

            val paymentStatus = result.data?.getParcelableExtra<PaymentStatus>(
                "extra_payment_status"
            )

            when (paymentStatus?.status) {
                PaymentStatus.Status.FAILED -> {
                    // Failure and timeout replace the disclaimer with an error disclaimer that
                    // carries cartRules.statusMessage.
                    statusState.value =
                        CheckoutViewData.DisclaimerViewData.PaymentErrorPurchaseDisclaimer(
                            R.string.apm_checkout_failed,
                            cartRules.statusMessage
                        )
                }

                PaymentStatus.Status.TIMED_OUT -> {
                    statusState.value =
                        CheckoutViewData.DisclaimerViewData.PaymentErrorPurchaseDisclaimer(
                            R.string.apm_checkout_timed_out,
                            cartRules.statusMessage
                        )
                }

                PaymentStatus.Status.CANCELED -> {
                    // A canceled status asks the screen for an alert and rebuilds the disclaimer
                    // from the stored cart, replacing any error disclaimer; without a CartResponse
                    // only the alert is sent.
                    viewModelScope.launch {
                        eventFlow.emit(CheckoutEvent.AlertRequested)
                        val cart: Cart = (cartResponse as? CartResult.CartResponse)?.cart ?: return@launch
                        updateCartSummary(cart)
                    }
                }

                else -> {}
            }
        }
    }

    private fun runCheckout() {
        // Checkout goes ahead only when a cart response is stored and isCheckoutEnabled() returns
        // false. In every other case the screen is asked for a payment method instead.
        val response = cartResponse?.takeIf { !cartRules.isCheckoutEnabled }
        if (response == null) {
            viewModelScope.launch {
                eventFlow.emit(CheckoutEvent.AddPaymentRequired)
            }
            return
        }
        checkoutHandler?.sendCheckoutBreadcrumb(
            BreadcrumbNames.submitted(),
            currentCartResponse = cartResponse
        )
        val userId = userIdentity?.userId?.value

        // cartRules takes the response and user id from here; the outcome comes back through the
        // cart observer.
        cartRules.onCartLoaded(response, userId)
    }

    private fun cancelPaymentIntent(paymentIntentId: String) {
        val siteId = siteId
        if (siteId != null)
            // Runs on the IO dispatcher with no result handling; without a site id nothing is
            // sent.
            viewModelScope.launch(Dispatchers.IO) {
                CancelPaymentIntentTask(siteId, paymentIntentId).run()
            }
    }

    private fun applyCreditCardOnlyPayment() {
        val cart: Cart = (cartResponse as? CartResult.CartResponse)?.cart ?: return

        // Gift card payments are dropped. If no credit card remains, the first stored credit card
        // is added; for example, gift card plus account becomes account plus the stored card.
        val currentPayments = cart.payments.filter { !it.paymentMethod.isGiftCard }.toMutableList()
        val creditPayments = currentPayments.map { it.paymentMethod }.toMutableList()
        if (creditPayments.none { it.isCreditCard }) {
            paymentMethodsByType["CreditCard"]?.let {
                creditPayments.add(it.first())
            }
        }

        submitPaymentMethods(creditPayments)
    }

    /**
     * Splits the cart total across the given payment methods. A single resulting method is set
     * on the cart directly, several replace the cart's payments.
     */
    private fun submitPaymentMethods(listOfPaymentMethods: List<PaymentMethod>) {
        val cart: Cart = (cartResponse as? CartResult.CartResponse)?.cart ?: return

        val paymentList = listOfPaymentMethods.map { it.toPaymentItem() }
        // A missing total is split as zero.
        val totalDue = cart.totals.total ?: BigDecimal.ZERO
        val paymentResults = paymentSplitter.splitPayment(paymentList, totalDue)

        // The splitter's keys must be ConnectPaymentMethodType, or the casts fail. One key adds
        // that method to the cart; zero or several keys go to the replace branch, so an empty
        // split replaces the payments with an empty map.
        if (paymentResults.size == 1) {

            siteId?.let {
                val addPaymentMethodRequest = ConnectPayment.PaymentMethodRequest(
                    it,
                    userIdentity?.userId?.value,
                    (paymentResults.keys.first() as PaymentMethodTypeState.ConnectPaymentMethodType).paymentMethod
                )
                checkoutInteractorLazy.value.addPaymentMethodForCart(addPaymentMethodRequest)
            }

        } else {

            siteId?.let {
                val replaceRequest = PaymentReplacement.Replace(
                    it,
                    userIdentity?.userId?.value,
                    paymentResults.mapKeys { entry ->
                        (entry.key as PaymentMethodTypeState.ConnectPaymentMethodType).paymentMethod
                    })
                checkoutInteractorLazy.value.setPaymentMethods(replaceRequest)
            }
        }
    }

    /**
     * Builds the mapper for the interactor's service type when none exists yet or when the type
     * has changed. For other service types the local return leaves any previous mapper in place.
     */
    private fun initViewDataFactory() {
        fun createViewDataFactory() {
            viewDataFactory = when (getCheckoutInteractor().serviceType) {
                CartServiceType.CONNECT -> ConnectCartMapper()
                CartServiceType.CONS_PLAT -> DalroNoCartMapper()
                else -> return
            }
        }

        val serviceType = getCheckoutInteractor().serviceType
        if (!::viewDataFactory.isInitialized) {
            createViewDataFactory()
        } else if (serviceType != viewDataFactory.serviceType()) {
            createViewDataFactory()
        }
    }

    /**
     * Repeats the mapper check on every successful cart result, so a service type change between
     * updates swaps the mapper before mapping.
     */
    private fun updateViewDataFactory(cartResponse: CartResult) {
        fun createViewDataFactory(response: CartResult) {
            viewDataFactory = when (getCheckoutInteractor().serviceType) {
                CartServiceType.CONNECT -> ConnectCartMapper()
                CartServiceType.CONS_PLAT -> DalroNoCartMapper()
                else -> return
            }
        }

        val serviceType = getCheckoutInteractor().serviceType
        if (!::viewDataFactory.isInitialized) {
            createViewDataFactory(cartResponse)
        } else if (serviceType != viewDataFactory.serviceType()) {
            createViewDataFactory(cartResponse)
        }
    }

    private fun trackCheckoutMetrics(checkoutCompleted: Boolean = false) {
        // Only the first name in this order that is still measuring is stopped per call. For
        // example, if ADD_GC and CHECKOUT_STANDARD are both measuring, this call stops ADD_GC and
        // leaves the other for a later cart result.
        val names = listOf(
            MetricsName.OPEN_CHECKOUT_REQUEST,
            MetricsName.CHANGE_PAYMENT_METHOD,
            MetricsName.ADD_GC,
            MetricsName.ADD_PROMO_CODE,
            MetricsName.CHECKOUT_STANDARD,
            MetricsName.CHECKOUT_APM
        )
        val metricName = names.firstOrNull {
            MetricsRegistry.isMeasuring(it)
        } ?: return

        val metrics =
            MetricsRegistry.stopMetricMeasure(System.currentTimeMillis(), metricName)
        // Every stopped metric gets the checkout type, the cart service type and the refactored
        // marker; the when below adds one metric-specific value.
        metrics?.addAdditionalData(
            AdditionalValuesKeys.CHECKOUT_TYPE.key,
            checkoutSource?.type?.key
        )

        metrics?.addAdditionalData(
            AdditionalValuesKeys.CART_SERVICE_TYPE.key,
            checkoutInteractorLazy.value.serviceType.name
        )

        metrics?.addAdditionalData(AdditionalValuesKeys.IS_CART_REFACTORED.key, true)

        when (metricName) {

            MetricsName.OPEN_CHECKOUT_REQUEST -> {
                metrics?.addAdditionalData(
                    AdditionalValuesKeys.HAS_PAYMENT_METHOD.key,
                    cartRules.hasPayments()
                )
            }

            MetricsName.ADD_GC -> {
                metrics?.addAdditionalData(AdditionalValuesKeys.IS_VALID.key, cartRules.isGiftCardApplied)
            }

            MetricsName.ADD_PROMO_CODE -> {
                metrics?.addAdditionalData(AdditionalValuesKeys.IS_VALID.key, cartRules.promoCode != null)
            }

            MetricsName.CHECKOUT_STANDARD -> {
                // checkoutCompleted is true only when called for an Empty cart result.
                metrics?.addAdditionalData(AdditionalValuesKeys.IS_SUCCESS.key, checkoutCompleted)
            }

            MetricsName.CHECKOUT_APM -> {
                metrics?.addAdditionalData(AdditionalValuesKeys.IS_SUCCESS.key, checkoutCompleted)
            }

            else -> {}
        }
        metrics?.apply {
            logTimedMetric(metricName, this)
        }
    }

    private fun clearPendingMetrics() {
        // Cancels all six checkout metrics, whether measuring or not.
        listOf(
            MetricsName.OPEN_CHECKOUT_REQUEST,
            MetricsName.CHANGE_PAYMENT_METHOD,
            MetricsName.ADD_GC,
            MetricsName.ADD_PROMO_CODE,
            MetricsName.CHECKOUT_STANDARD,
            MetricsName.CHECKOUT_APM
        ).forEach {
            MetricsRegistry.cancelMetric(it)
        }
    }

    /**
     * initializeCart creates the logger here, so logCartLoad is the first call to reach it.
     */
    private fun initializeCheckoutOnce() {
        if (!checkoutInitialized) {
            initializeCart()
            checkoutHandler?.logCartLoad(cartResponse)
            checkoutInitialized = true
        }
    }

    /**
     * Checks run only when the cart has service fees. A negative total without service fees, e.g.
     * −5 with no fees, is not logged.
     */
    private fun validateCartTotals(cartResponseType: CartResult.CartResultBase) {
        (cartResponseType as? CartResult.CartResponse)?.cart?.let {
            if (!it.serviceFees.isNullOrEmpty()) {
                if (!DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled) {
                    checkoutHandler?.logCartError(
                        cartResponse,
                        BreadCrumbErrorTypes.SERVICE_FEE_DISABLED
                    )
                }
                val total = it.totals?.total
                if (total != null && total < BigDecimal.ZERO) {
                    checkoutHandler?.logCartError(
                        cartResponse,
                        BreadCrumbErrorTypes.NEGATIVE_CART_TOTAL
                    )
                }
            }
        }
    }

    /**
     * Updates the breadcrumb logger with the current checkout values, or creates one for the
     * cart service type when there is none yet.
     */
    private fun initializeCart() {
        val handler = checkoutHandler
        if (handler != null) {
            handler.setLocale(localeCode?.let { LocationMBOSettings.getLocale(it) })
            // siteIdText comes from connectUserId; toInt() throws NumberFormatException when it is
            // not numeric.
            handler.setClientId(siteIdText?.toInt())
            handler.setRegion(checkoutSource?.checkoutName)
            handler.setStudioId(siteId)
        } else {
            val serviceType = checkoutInteractorLazy.value.serviceType
            // Service types other than CONNECT and CONS_PLAT leave the logger null, so all
            // breadcrumbs are skipped.
            checkoutHandler = when (serviceType) {
                CartServiceType.CONNECT -> {
                    CheckoutBreadcrumbLoggerImpl(
                        localeCode?.let { LocationMBOSettings.getLocale(it) },
                        siteIdText?.toInt(),
                        checkoutSource?.checkoutName,
                        siteId
                    )
                }
                CartServiceType.CONS_PLAT -> {
                    CheckoutAnalyticsImpl(
                        localeCode?.let { LocationMBOSettings.getLocale(it) },
                        siteIdText?.toInt(),
                        checkoutSource?.checkoutName,
                        siteId
                    )
                }
                else -> {
                    null
                }
            }
        }
    }

    /**
     * A null user gives a profile with all fields null; the user's initials fill the third field.
     */
    private fun updateUserIdentityState(userIdentityState: FamilyAccountUser?) {
        val parentImageUri = userIdentityState?.imageUrl?.let { Uri.parse(it) }
        val displayName = userIdentityState?.displayName
        val themeColorRgb = userIdentityState?.initials

        userInfoState.value =
            CheckoutViewData.ProfileInformationViewData(parentImageUri, displayName, themeColorRgb)
    }

    private fun applyGiftCardAndAccountBalances() {
        // Each section shows its stored balance only while nothing of that kind is on the cart and
        // the section has no balance applied; the gift card section is also marked as not applied
        // and its applied amount cleared.
        if (!cartRules.isGiftCardApplied && !giftCardState.value.balanceApplied) {
            val balanceString = formatAvailableBalance("GiftCard")
            giftCardState.update {
                it.copy(gcAmountToShow = null, noGiftCardApplied = true, availableBalance = balanceString, displayAvailableBalance = true)
            }
        }
        if (!cartRules.hasAccountPayment() && !accountState.value.balanceApplied) {
            val balanceString = formatAvailableBalance("Account")
            accountState.update {
                it.copy(availableBalance = balanceString, displayAvailableBalance = true)
            }
        }
    }

    /**
     * The method is read from the stored cartResponse, not from the argument. It is logged when it
     * differs from the remembered method or when none was remembered, e.g. a remembered method
     * that is still on the cart, with creditCardDefault false, logs nothing. The argument is only
     * the response attached to the log.
     */
    private fun notifyPaymentMethodResult(cartResponse: CartResult.CartResultBase?, success: Boolean) {
        (this.cartResponse as? CartResult.CartResponse)?.cart
            ?.getCreditOrAlternateMethod()?.let { selectedMethod ->
                if (selectedMethod != creditCardMethod || creditCardDefault) {
                    checkoutHandler?.logPaymentMethodFailure(
                        cartResponse ?: this@CheckoutViewModel.cartResponse,
                        selectedMethod.name.orEmpty(),
                        if (success) BreadcrumbNames.success() else BreadcrumbNames.failure()
                    )
                }
            }
    }

    /**
     * Only "GiftCard" and "Account" give a formatted sum, with null balances counted as zero and a
     * missing set formatted as zero; any other type returns an empty string.
     */
    private fun formatAvailableBalance(type: String): String {
        listOf("GiftCard", "Account").forEach {
            if (it == type) {
                val savedBalance =
                    paymentMethodsByType[type]?.fold(BigDecimal.valueOf(0)) { accumulator, method ->
                        accumulator.plus(method.balance ?: BigDecimal.ZERO)
                    } ?: BigDecimal.ZERO
                return currencyFormat.format(savedBalance)
            }
        }
        return ""
    }

    private fun updateCartDependentFlows(cartResponse: CartResult) {
        // A Connect cart updates payments, pricing, promo info and the disclaimer; a V2 cart
        // updates only the payment selection; other unhandled types are logged.
        when (cartResponse) {
            is CartResult.CartResponse -> {
                updatePaymentSummary(cartResponse.cart.payments.asList())
                updatePricingState(cartResponse)
                updateInfoState(cartResponse)
                updateCartSummary(cartResponse.cart)
            }

            is CartResult.CartV2Response -> {
                updateDalroNoCartState(cartResponse.cart)
            }

            is CartResult.ErrorResult -> {
                // Do nothing
            }

            else -> {
                LogInstrumentation.e(
                    "CheckoutViewModel",
                    "CartResponseType not handled in updateCartDependentFlows: $cartResponse"
                )
            }
        }
    }

    private fun updatePaymentSummary(payments: List<CartPaymentItem>) {
        val supported = !cartRules.isUnsupportedCart()

        // partition puts methods that are explicitly not gift cards in credit; gift cards and
        // payments with a null method go to gift, and the filter then drops the null ones.
        val (credit, gift) = payments.partition {
            it.paymentMethod?.isGiftCard == false
        }
        gift.filter { it.paymentMethod != null }.fold(BigDecimal.valueOf(0)) { accumulator, giftCard ->
            accumulator.plus(giftCard.consumption.amount ?: BigDecimal.ZERO)
        }.let {
            // An applied total of zero leaves the gift card section as it was; e.g. consumptions 5
            // and 7.5 show 12.5 applied.
            if (it == BigDecimal.ZERO) null else it
        }?.let {
            giftCardState.value = CheckoutViewData.GiftCardViewData(
                gcAmountToShow = currencyFormat.format(it),
                noGiftCardApplied = false,
                availableBalance = currencyFormat.format(it),
                displayAvailableBalance = false,
                isSupported = supported
            )
        }

        credit.filter { it.paymentMethod != null }
            .forEach { payment ->
                when {
                    // A credit or alternate payment maps to the payment selection section; an
                    // account payment fills the account section with its type id and applied
                    // amount.
                    payment.paymentMethod?.isCreditCard == true || payment.paymentMethod?.isAlternatePayment == true -> paymentSelectionState.value =
                        this.viewDataFactory.toPaymentResult(PaymentItem.ConnectPaymentItem(payment))
                    payment.paymentMethod?.isAccount == true -> {
                        accountState.value = CheckoutViewData.AccountCreditViewData(
                            payment.paymentMethod.paymentMethodTypeId.toString(),
                            currencyFormat.format(payment.consumption.amount),
                            false,
                            supported
                        )
                    }
                    else -> {}
                }
            }

        // Unless cartRules skips it, this overwrites any selection set in the loop above. Without
        // a stored credit or exchange card, both validity flags follow isCheckoutEnabled;
        // otherwise only the secondary option is marked invalid.
        if (!cartRules.skipPaymentSelectionUpdate()) {
            if (!hasCreditCardOrExchange()) {
                paymentSelectionState.value = CheckoutViewData.PaymentMethodViewData(
                    primaryValid = cartRules.isCheckoutEnabled,
                    secondaryValid = cartRules.isCheckoutEnabled
                )
            } else {
                paymentSelectionState.value = CheckoutViewData.PaymentMethodViewData(
                    secondaryValid = false
                )
            }
        }

        if (cartRules.shouldShowBalances()) {
            applyGiftCardAndAccountBalances()
        }

        // An account section without an applied balance, and with no account payment on the cart,
        // shows the stored account balance; stateList is kept in step so updateSupportedFlags
        // compares against the same data.
        accountState.value.let {
            if (!it.balanceApplied && !cartRules.hasAccountPayment()) {
                val accountViewData = it.copy(
                    availableBalance = formatAvailableBalance(
                        "Account"
                    ), displayAvailableBalance = true
                )
                stateList.set(
                    stateList.indexOfFirst { item -> item is CheckoutViewData.AccountCreditViewData },
                    accountViewData
                )
                accountState.value = accountViewData
            }
        }

        // The gift card section gets the same treatment when no gift card is applied.
        giftCardState.value.let {
            if (!it.balanceApplied && !cartRules.isGiftCardApplied) {
                val giftCardViewData = it.copy(
                    availableBalance = formatAvailableBalance(
                        "GiftCard"
                    ), displayAvailableBalance = true
                )
                stateList.set(
                    stateList.indexOfFirst { item -> item is CheckoutViewData.GiftCardViewData },
                    giftCardViewData
                )
                giftCardState.value = giftCardViewData
            }
        }

        updateSupportedFlags(supported)
    }

    private fun updateCartSummary(cart: Cart) {
        statusState.value = viewDataFactory.toCartResult(cart)
    }

    private fun updateDalroNoCartState(cartV2: CartV2) {
        paymentSelectionState.value = viewDataFactory.toPaymentResult(
            PaymentItem.DalroNoPaymentItem(cartV2)
        )
    }

    private fun updatePricingState(cartResponse: CartResult) {
        // Until the configuration arrives, totals are mapped as tax-exclusive.
        summaryDetailsState.value = viewDataFactory.toTaxedCart(
                cartResponse, paymentConfiguration?.isTaxInclusivePricing ?: false
            )
    }

    private fun updateInfoState(cartResponse: CartResult) {
        infoState.value = viewDataFactory.toCartFailure(
            cartResponse
        )
    }

    private fun updateServicesState(cartResponse: CartResult) {
        totalsState.value = viewDataFactory.toCartSummary(cartResponse)
    }

    private fun updateSupportedFlags(supported: Boolean) {
        // Each section is compared through its stateList entry. When the flag differs, the flow's
        // new value is built from the stateList entry, not from the flow's current value, and
        // stateList is updated to the same copy. Once the flags match, nothing is written.
        stateList.forEachIndexed { index, listItem ->
            if (listItem.isSupported != supported) {
                when (listItem) {
                    is CheckoutViewData.PromoCodeViewData -> {
                        infoState.update {
                            listItem.copy(isSupported = supported).also { stateList[index] = it }
                        }
                    }
                    is CheckoutViewData.GiftCardViewData -> {
                        giftCardState.update {
                            listItem.copy(isSupported = supported).also { stateList[index] = it }
                        }
                    }
                    is CheckoutViewData.AccountCreditViewData -> {
                        accountState.update {
                            listItem.copy(isSupported = supported).also { stateList[index] = it }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun loadPaymentConfiguration() {
        siteId?.let {
            initializePaymentConfiguration(it)
        }
    }

    private fun initializePaymentConfiguration(siteId: Int) {
        // Both callbacks chain: the configuration is stored, billing info is fetched, then the
        // cart is initialized. The failure callbacks are empty, so a failed fetch sends no cart
        // request.
        POSPaymentUtils.getPaymentConfiguration(siteId, { configuration ->
            paymentConfiguration = configuration
            ConnectApi.getInstance().salesApi().getBillingInfo({ items ->
                configuration.assignBillingInfoItemIds(items)
                // Keeps methods whose validation returns 0, drops duplicates, groups them by type,
                // and turns each group into a mutable set.
                val availablePaymentMethods = configuration.paymentMethods
                    .filter { POSPaymentUtils.validatePaymentMethod(configuration, it) == 0 }
                    .toSet()
                    .groupBy { it.type }
                    .mapValues { it.value.toMutableSet() }
                    .toMutableMap()
                // An Account method with a positive balance shows that balance at once; a null or
                // zero balance leaves the section as it is.
                availablePaymentMethods["Account"]?.firstOrNull()
                    ?.takeIf { (it.balance ?: BigDecimal.ZERO) > BigDecimal.ZERO }
                    ?.let { accountMethod ->
                        viewModelScope.launch {
                            accountState.update {
                                it.copy(availableBalance = currencyFormat.format(accountMethod.balance))
                            }
                        }
                    }
                // Replaces the whole map, dropping methods added earlier in this session.
                paymentMethodsByType = availablePaymentMethods
                if (DevelopmentFlags.DALRONO_CARTING_APPT_P0.isEnabled) {
                    getCheckoutInteractor().clearCart()
                    // DalroNo needs both a site id and a location id. Without a location, no cart
                    // is initialized.
                    safeLet(siteId, locationInfo?.id) { site, location ->
                        getCheckoutInteractor().initializeCart(
                            InitializeCartRequest.DalroNoConvertedInitializeCart(
                                site,
                                location,
                                userIdentity?.userId?.value,
                                catalogItem
                            )
                        )
                    }
                } else {
                    // The Connect request offers the first stored credit card, or null when there
                    // is none.
                    getCheckoutInteractor().initializeCart(
                        InitializeCartRequest.ConnectInitializeCart(
                            siteId,
                            userIdentity?.userId?.value,
                            catalogItem,
                            catalogPackage,
                            paymentMethodsByType["CreditCard"]?.firstOrNull()
                        )
                    )
                }
            }, { })
        }, { })
    }

    private fun handleCartAndStatusUpdate(cartAndStatus: Pair<CartResult?, Boolean>) {
        // While the interactor reports processing, only the overlay is updated.
        processingState.value = cartAndStatus.second
        if (cartAndStatus.second) {
            return
        }
        // A null result is ignored; any CartResultBase becomes the stored cartResponse before the
        // branches below run.
        val cartResponseType = cartAndStatus.first ?: return
        (cartResponseType as? CartResult.CartResultBase)?.let {
            cartResponse = it
        }
        // Branches are checked in order, so these specific results are handled before the general
        // CartResultBase branch.
        when (cartResponseType) {
            is CartResult.Empty -> {
                viewModelScope.launch {
                    // An Empty cart ends checkout: the completion event is emitted and the pending
                    // metric is stopped as successful.
                    eventFlow.emit(CheckoutEvent.CheckoutComplete)
                }
                trackCheckoutMetrics(true)
            }

            is CartResult.ErrorResult -> {
                notifyPaymentMethodResult(cartResponse, false)
                clearPendingMetrics()
                viewModelScope.launch {
                    eventFlow.emit(CheckoutEvent.Error(cartResponseType))
                }
                checkoutHandler?.sendCheckoutBreadcrumb(
                    BreadcrumbNames.failure(),
                    currentCartResponse = cartResponse
                )
            }

            is CartResult.AuthRequired -> {
                // Only a redirect URL leads to the SCA event; the ScaCompleted action later runs
                // checkout.
                cartResponseType.authenticationRedirectUrl?.let { url ->
                    viewModelScope.launch {
                        eventFlow.emit(CheckoutEvent.ScaRequired(url))
                    }
                }
            }

            is CartResult.FurtherActions -> {
                clearPendingMetrics()
                (cartResponseType.returnedObject as? String)?.let { message ->
                    viewModelScope.launch {
                        eventFlow.emit(CheckoutEvent.Info(message))
                    }
                }
            }

            is CartResult.CartResultBase -> {
                // Order matters: the payment result is reported before initializeCheckoutOnce
                // creates the logger, so on the first cart that report is skipped. The mapper is
                // checked before the sections are mapped.
                validateCartTotals(cartResponseType)
                notifyPaymentMethodResult(cartResponseType, true)
                initializeCheckoutOnce()
                trackCheckoutMetrics()
                updateViewDataFactory(cartResponseType)
                updateCartDependentFlows(cartResponseType)
                updateServicesState(cartResponseType)
            }

            else -> clearPendingMetrics()
        }
    }

    private fun addPaymentMethod(paymentMethod: PaymentMethod) {
        // New gift cards go to both the configuration and the "GiftCard" set, creating the set
        // when missing.
        paymentConfiguration?.addPaymentMethod(paymentMethod)
        val currentPayments = paymentMethodsByType["GiftCard"]
        if (currentPayments != null) currentPayments.add(paymentMethod) else
            paymentMethodsByType.putIfAbsent(
                "GiftCard", mutableSetOf(
                    paymentMethod
                )
            )
    }

    private fun getCheckoutInteractor(): CartViewModel = checkoutInteractorLazy.value

    private fun getUserViewModel(): UserViewModel = userViewModelLazy.value

    private fun getPaymentRepository(): WalletRepository = paymentRepositoryLazy.value

    suspend fun createIntentForSelectPaymentsActivity(context: Context): Intent {
        var cart: Cart? = (cartResponse as? CartResult.CartResponse)?.cart
        // For CONS_PLAT the cart is fetched first, with processingState true during the fetch. A
        // missing site id is sent as 0 and a missing user id as an empty string. The Connect path
        // hands over the cart it shows.
        if (getCheckoutInteractor().serviceType == CartServiceType.CONS_PLAT) {
            processingState.value = true
            cart = cartRules.getConnectCart(
                siteId ?: 0,
                userIdentity?.userId?.value ?: ""
            )
            processingState.value = false
        }
        // The activity receives the configuration, its methods and the cart when one exists;
        // cartRules then applies the credit card payment to this cache.
        val posCache = POSCache()
        posCache.paymentConfiguration = paymentConfiguration
        paymentConfiguration?.paymentMethods?.let {
            posCache.setPaymentMethods(ArrayList(it))
        }
        cart?.let {
            posCache.cart = it
        }
        cartRules.applyCreditCardPayment(posCache)
        return POSSelectPaymentsActivity.createIntent(context, posCache, false)
    }

    private fun hasCreditCardOrExchange(): Boolean {
        // Only the presence of the keys counts, not the methods in them.
        return paymentMethodsByType.keys.contains("CreditCard") || paymentMethodsByType.keys.contains(
            "ExchangeCard"
        )
    }

    override fun onCleared() {
        // Without this, observeForever would keep calling into this view model after it is
        // cleared.
        cartStateLiveData.removeObserver(cartObserver)
        super.onCleared()
    }

    /* The names the activity hooks and collectors read */

    /** The connect user id the breadcrumbs report as the client. */
    internal var customerId: String? by this::siteIdText

    internal val cartViewModel: CartViewModel get() = getCheckoutInteractor()

    internal val selectedUser: FamilyAccountUser? get() = userIdentity

    /**
     * Exposes accountState itself, so writes through it change the account section.
     */
    internal val checkoutViewDataFlow: MutableStateFlow<CheckoutViewData.AccountCreditViewData> get() = accountState

    internal val currencyFormatter: NumberFormat get() = currencyFormat

    /**
     * Only updates or creates the breadcrumb logger; no cart request is made.
     */
    internal fun refreshCheckoutState() = initializeCart()

    internal fun setSelectedUser(user: FamilyAccountUser) {
        // Does not update the profile section; applyAccountUpdate does that.
        userIdentity = user
    }

    internal fun applyAccountUpdate(user: FamilyAccountUser) = updateUserIdentityState(user)

    /**
     * Reloads the payment configuration, which clears or rebuilds and re-initializes the cart.
     */
    internal fun refreshCart() = loadPaymentConfiguration()

    /* Getters with Backing Field */

    fun getActivityFlow(): SharedFlow<CheckoutEvent> = eventSharedFlow

    /**
     * Each collection emits another request once the collector is subscribed; the screen that runs
     * it loads the payment configuration and the cart again.
     */
    fun hookActivityFlow(): SharedFlow<(BmaAppCompatActivity) -> Unit> {
        // onSubscription runs for each new collector, and hookActivity launches its emits, so they
        // run after the subscription is registered. With two collectors, two request pairs are
        // emitted and each collector receives all four.
        return activityFlow.onSubscription { hookActivity() }
    }

    fun getNumberFormat(): NumberFormat = currencyFormat

    /**
     * Null until the configuration callback has run.
     */
    fun getPaymentConfiguration(): PaymentConfiguration? {
        return paymentConfiguration
    }

    fun getSelectedPaymentViewData(context: Context): CheckoutViewData.HeaderViewData {
        // Without a checkout source, a header of four empty strings is returned; otherwise the
        // mapper must already exist.
        return checkoutSource?.let { viewDataFactory.toHeader(it, context) } ?: CheckoutViewData.HeaderViewData(
            "", "", "", ""
        )
    }

    fun isLoadingFlow(): StateFlow<Boolean> {
        // Read-only view of processingState.
        return processingFlow
    }

    fun getCartStateFlow(): SharedFlow<CheckoutViewData.PaymentMethodViewData> {
        return sharedPaymentSelectionFlow
    }

    /**
     * Null until a cart result has been stored.
     */
    fun getCartDescription(): String? =
        cartResponse?.let { cartRules.getProductName(it) }

    fun getSelectedUserDisplayName(): String? {
        // Reads the user view model directly, which can be ahead of userIdentity while userFlow
        // waits for its zip partner.
        return getUserViewModel().selectedUser.value?.displayName
    }

    fun getCheckoutStateFlow(): SharedFlow<CheckoutViewData> {
        return checkoutStateFlow
    }

    fun isCartPaidInFull(): Boolean {
        // Returns only whether cartRules reports a gift card applied; no totals are compared.
        return cartRules.isGiftCardApplied
    }
}
