/*
 * Runs a point-of-sale checkout. It loads payment configuration, carts, gift-card methods, regions
 * and catalog feeds through static API helpers, and reports results to listener fields that the
 * screen sets and detach clears. Cart work starts at fetchCart, where the server's cart state
 * decides what happens next: resync the client, poll again after 500 ms, or raise an
 * authentication or checkout error. Adding items first abandons the current cart, then sends item,
 * class, enrollment and package requests under one tracker. Catalog lists come from resolving a
 * feed reference and polling until the feed is ready, then sorting, filtering packages and
 * appending to the shared cartItems list.
 */
package app.checkout.cart;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.core.data.remote.model.Gym;
import com.weldaza.fma.core.domain.GymSettings;
import com.weldaza.fma.core.data.remote.model.ServiceCategory;
import com.weldaza.fma.core.feature.analytics.metrics.AdditionalValuesKeys;
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName;
import com.weldaza.fma.core.flags.DevelopmentFlags;
import com.weldaza.fma.feature.book.presentation.viewmodel.POSViewModel;
import com.weldaza.fma.feature.checkout.CartServiceType;
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor;
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.GetClientsResponse;
import com.weldaza.fma.model.enums.CatalogFeedItemPackageSortOrder;
import com.weldaza.fma.util.POSCache;
import com.weldaza.fma.util.RequestTracker;
import com.weldaza.fma.util.StringUtils2;
import com.weldaza.luckypunch36601.R;
import com.galrelor.android.api.sales.model.HttpResponseMessage;
import com.galrelor.android.api.sales.model.enums.CServiceCategoryType;
import com.galrelor.android.api.sales.model.payments.BillingInfoItem;
import com.galrelor.android.api.sales.model.payments.CartPaymentItem;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.api.sales.model.payments.PaymentProcessingFailure;
import com.galrelor.android.api.sales.model.pos.AddPackageToCartRequest;
import com.galrelor.android.api.sales.model.pos.ConsumerCheckoutRequest;
import com.galrelor.android.api.sales.model.pos.ODataFilters;
import com.galrelor.android.api.sales.model.pos.cart.Cart;
import com.galrelor.android.api.sales.model.pos.cart.CartAbandonReason;
import com.galrelor.android.api.sales.model.pos.cart.CartDiscountItem;
import com.galrelor.android.api.sales.model.pos.cart.CartState;
import com.galrelor.android.api.sales.model.pos.catalog.AppointmentSearchDefinition;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogFeedResponse;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer;
import com.galrelor.android.api.sales.model.pos.odata.FilterGrouping;
import com.galrelor.android.api.sales.model.pos.odata.FilterPair;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;
import com.galrelor.android.api.sales.model.pos.packages.CatalogFeedReference;
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;
import com.galrelor.connect.utils.POSPaymentUtils;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.Enrollment;
import com.galrelor.domain.EnrollmentSchedule;
import com.galrelor.domain.EnrollmentScheduleKt;
import com.galrelor.domain.ProgramType;
import com.galrelor.domain.WorldRegionCountry;
import com.galrelor.domain.pos.util.CartItemUtil;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import org.koin.java.KoinJavaComponent;

import app.net.ApiRequest;
import app.mapper.GymSettingsMapper;
import app.metrics.MetricValue;
import app.metrics.MetricsRegistry;
import analytics.AnalyticsTracker;
import credentials.CredentialsManager;
import norsator.CartPaymentActions;
import norsator.CartPaymentUtilsKt;
import app.tasks.CheckoutColumnScope;
import app.clients.GetClientsRequest;
import payments.PaymentIntentApi;
import logging.AppLogger;
import app.data.RegionRepository;

public class CheckoutManager extends BasePresenter {
    /**
     * Koin resolves this on the first getValue. Every request in this class reads getAccountId
     * from it as the account id or token it sends. Because the field is static, the static
     * requestCatalogFeedWithListener can use it too.
     */
    private static final Lazy<FamilyAccountInteractor> accountLazy = KoinJavaComponent.inject(FamilyAccountInteractor.class);
    /**
     * Catalog entries shown to the user. publishCatalogItems only appends, so results from
     * successive loads pile up until clearItems or resetCheckout empties the list. While it is
     * non-empty, addAppointmentToCart and addClassOrEnrollment return true without any network
     * call.
     */
    private ArrayList<CatalogItemOrPackageContainer> cartItems = new ArrayList<>();
    /**
     * The last catalog page received through requestCatalogFeed. Its skip value sets the offset of
     * the next page request.
     */
    private CatalogFeedResponse catalogFeed;
    /**
     * Expiry of the cached feed. While it is later than the current time, requestCatalogFeed pages
     * through the cached feed instead of starting a new search.
     */
    private Calendar catalogExpiration;
    /**
     * Server id of the cached feed, kept from the last feed response that carried one.
     */
    private String catalogFeedId;
    /**
     * The add methods set this to a one-element array holding the default category, and
     * resetCheckout sets it back to null.
     */
    private ServiceCategory[] serviceCategories;
    private CartListener cartListener;
    private CheckoutErrorListener errorListener;
    private CatalogListener catalogListener;
    private RegionListener regionListener;
    private PaymentConfigListener paymentConfigListener;
    private PaymentMethodListener paymentMethodListener;
    /**
     * The client lookup started by syncClient. It is cancelled before a new one starts and set to
     * null when the lookup succeeds or fails.
     */
    private GetClientsRequest pendingClientRequest;
    /**
     * Stays null with the no-argument constructor, and then both schedule-based enrollment paths
     * are skipped.
     */
    private POSViewModel viewModel;
    /**
     * While true, fetchCart returns without sending a request. scheduleCartRetry sets it back to
     * false before it polls again.
     */
    private boolean cartLoading;
    /** The cart as the server last reported it: after checkout, finalized with its order id. */
    private Cart reportedCart;

    public CheckoutManager() {
    }

    public CheckoutManager(POSViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Starts the CHECKOUT_STANDARD timer and tags it. The checkout type checks isNew first:
     * isNew=true gives Appointment whatever isAppointment is, isNew=false with isAppointment=true
     * gives Enrollment, and both false gives Class.
     */
    public void trackCheckoutStarted(boolean isNew, boolean isAppointment) {
        MetricsRegistry metricsRegistry = MetricsRegistry.INSTANCE;
        metricsRegistry.startMetricMeasure(
                System.currentTimeMillis(),
                MetricsName.CHECKOUT_STANDARD,
                null
        );
        metricsRegistry.addMetricData(MetricsName.CHECKOUT_STANDARD, AdditionalValuesKeys.IS_CART_REFACTORED.getKey(), false);
        metricsRegistry.addMetricData(MetricsName.CHECKOUT_STANDARD, AdditionalValuesKeys.CART_SERVICE_TYPE.getKey(), CartServiceType.CONNECT.name());
        metricsRegistry.addMetricData(MetricsName.CHECKOUT_STANDARD, AdditionalValuesKeys.CHECKOUT_TYPE.getKey(),
                (isNew ? "Appointment" : isAppointment ? "Enrollment" : "Class")
        );

    }

    /**
     * Stops the named running measurement and adds tags to the value it returns. A null result
     * means nothing was being measured, and every caller then logs nothing. The checkout type tag
     * follows the same isNew/isAppointment mapping as trackCheckoutStarted, but gift-card and
     * promo-code metrics do not get it.
     */
    private MetricValue startCheckoutMetrics(
            MetricsName metricsName,
            boolean isNew,
            boolean isAppointment
    ) {
        MetricValue metricValue = MetricsRegistry.INSTANCE.stopMetricMeasure(
                System.currentTimeMillis(),
                metricsName
        );

        if (metricValue == null) {
            return null;
        }

        metricValue.addAdditionalData(
                AdditionalValuesKeys.IS_CART_REFACTORED.getKey(),
                false
        );
        metricValue.addAdditionalData(
                AdditionalValuesKeys.CART_SERVICE_TYPE.getKey(),
                CartServiceType.CONNECT.name()
        );

        if (metricsName != MetricsName.ADD_GC && metricsName != MetricsName.ADD_PROMO_CODE) {
            metricValue.addAdditionalData(
                    AdditionalValuesKeys.CHECKOUT_TYPE.getKey(),
                    (isNew ? "Appointment" : isAppointment ? "Enrollment" : "Class")
            );
        }

        return metricValue;
    }

    public void trackCheckoutOpened(
            POSCache posCache,
            boolean isNew,
            boolean isAppointment
    ) {
        MetricsName metricName = MetricsName.OPEN_CHECKOUT_REQUEST;
        MetricValue metricValue = startCheckoutMetrics(
                metricName,
                isNew,
                isAppointment
        );

        if (metricValue == null) {
            return;
        }

        // The measurement has been stopped either way. It is logged only when a cached cart
        // exists, tagged with whether that cart already has payment items.
        if (posCache != null && posCache.getCart() != null) {

            metricValue.addAdditionalData(
                    AdditionalValuesKeys.HAS_PAYMENT_METHOD.getKey(),
                    posCache.getCart().hasPaymentItems()
            );
            AnalyticsTracker.logTimedMetric(metricName, metricValue);
        }
    }

    public void trackCheckoutResult(
            MetricsName metricsName,
            boolean isNew,
            boolean isAppointment,
            boolean isSuccess
    ) {
        MetricValue metricValue = startCheckoutMetrics(
                metricsName,
                isNew,
                isAppointment
        );

        if (metricValue == null) {
            return;
        }

        // CHANGE_PAYMENT_METHOD is logged without an outcome flag. Gift-card and promo-code
        // outcomes are stored under IS_VALID and all others under IS_SUCCESS, so a failed ADD_GC
        // records IS_VALID=false.
        if (metricsName != MetricsName.CHANGE_PAYMENT_METHOD) {
            AdditionalValuesKeys key = metricsName == MetricsName.ADD_GC || metricsName == MetricsName.ADD_PROMO_CODE
                    ? AdditionalValuesKeys.IS_VALID : AdditionalValuesKeys.IS_SUCCESS;
            metricValue.addAdditionalData(
                    key.getKey(),
                    isSuccess
            );
        }

        AnalyticsTracker.logTimedMetric(metricsName, metricValue);
    }

    /**
     * Two requests in sequence: first the site's payment configuration, then the billing info
     * whose ids are written into it. The listener hears only after both succeed, and a failure in
     * either step reaches onPaymentConfigFailed. Integer.parseInt throws NumberFormatException if
     * the site id is not a decimal integer.
     */
    public void fetchPaymentConfiguration() {
        POSPaymentUtils.getPaymentConfiguration(
            Integer.parseInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId()),
            this::loadPaymentConfiguration,
            this::onPaymentConfigFailure
        );
    }

    /**
     * Runs only after the configuration has arrived. The lambda captures the configuration object
     * so the billing step can fill the same instance.
     */
    private void loadPaymentConfiguration(PaymentConfiguration paymentConfiguration) {
        PaymentIntentApi.getBillingInfo(
                response -> onBillingInfoAssigned(
                        paymentConfiguration,
                        response
                ),
                this::onPaymentConfigError
            );

    }

    /**
     * Changes the configuration in place, assigning the billing ids before the listener receives
     * it.
     */
    private void onBillingInfoAssigned(PaymentConfiguration paymentConfiguration, List<BillingInfoItem> response) {
        paymentConfiguration.assignBillingInfoItemIds(response);
        if (paymentConfigListener != null) {
            paymentConfigListener.onPaymentConfigLoaded(paymentConfiguration);
        }
    }

    /**
     * Handles failure of the billing-info step, while onPaymentConfigFailure handles the
     * configuration step. Both end in the same listener method.
     */
    private void onPaymentConfigError(VolleyError volleyError) {
        if (paymentConfigListener != null) {
            paymentConfigListener.onPaymentConfigFailed(volleyError);
        }
    }

    private void onPaymentConfigFailure(VolleyError volleyError) {
        if (paymentConfigListener != null) {
            paymentConfigListener.onPaymentConfigFailed(volleyError);
        }
    }

    /**
     * Sends the cart through handleCartState instead of the cart listener. loadCart is the variant
     * that gives the raw cart to cartListener.
     */
    public void fetchCart() {
        if (cartLoading) {
            return;
        }

        int siteId = Integer.parseInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId());
        // The current account id is passed as the token argument of the cart request.
        String token = accountLazy.getValue().getAccountId();
        PaymentIntentApi.getConnectCart(
            siteId,
                this::handleCartState,
                this::onCartFetchError,
            token
        );
    }

    /**
     * Every non-null response is stored as reportedCart before its state is examined, so
     * getReportedCart also returns carts in error or locked states.
     */
    private void handleCartState(Cart response) {

        if (response != null) {
            reportedCart = response;
            CartState cartState = response.getState();

            if (cartState != null) {
                AppLogger.logDebug(
                        "State of cart: %s (%d)",
                        cartState.name(),
                        response.getState().ordinal()
                );

                // Created, Creating and Finalized lead to a client sync and then a refresh
                // request. Locked and OrderCreated refetch the cart after 500 ms, and this repeats
                // for as long as the cart stays in those states. The two payment-authentication
                // states go to their own listener methods. Any other state is reported as a
                // checkout error that names the state.
                switch (cartState) {
                    case Created:
                    case Creating:
                    case Finalized:
                        syncClient();
                        break;
                    case Locked:
                    case OrderCreated:
                        // A Handler built without arguments binds to the calling thread's Looper
                        // and throws if that thread has none, so this code must run on a thread
                        // with a Looper, such as the main thread.
                        new Handler().postDelayed(this::reloadCartAfterOrder, 500);
                        break;
                    case PaymentAuthenticationRequired:
                        // Only the first failure that carries a redirect URL is forwarded. The
                        // inner break leaves the loop and the outer one ends the case. With no
                        // error listener, the loop runs to the end and nothing is forwarded.
                        Collection<PaymentProcessingFailure> failures = response.getPaymentProcessingFailures().values();
                        for (PaymentProcessingFailure failure : failures) {
                            if (errorListener != null && failure.getAuthenticationRedirectUrl() != null) {
                                errorListener.onAuthenticationRedirect(failure.getAuthenticationRedirectUrl());
                                break;
                            }
                        }
                        break;
                    case PaymentAuthenticationFailed:
                        if (errorListener != null) {
                            errorListener.onAuthenticationFailed();
                        }
                        break;
                    default:
                        if (errorListener != null) {
                            errorListener.onCheckoutError(new VolleyError("Cart state: " + response.getState().toString()));
                        }
                        break;
                }
            } else {
                // A cart without a state cannot be routed to any branch, so it is reported as a
                // checkout error.
                if (errorListener != null) {
                    errorListener.onCheckoutError(new VolleyError("Cart State is [null]"));
                }
            }
        } else {
            if (errorListener != null) {
                errorListener.onCheckoutError(new VolleyError("Null cart returned"));
            }
        }
    }

    /**
     * Cancelling the pending request first keeps at most one client lookup in flight. Whether the
     * client id was already known, was just fetched, or the lookup failed, each path finishes with
     * onCartRefreshNeeded when an error listener is set.
     */
    private void syncClient() {
        CredentialsManager credentialsManager = Application.getSharedInstance().getCredentialsManager();
        ApiRequest pendingRequest = pendingClientRequest;
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }

        // Resolve the client id first when it is not known yet
        if (credentialsManager.getClientId() == null) {
            pendingClientRequest = new GetClientsRequest(
                    error -> onClientsError(error),
                    response -> onClientsLoaded(credentialsManager, response),
                    false
            );
            pendingClientRequest.execute();
        } else {
            if (errorListener != null) {
                errorListener.onCartRefreshNeeded();
            }
        }
    }

    /**
     * A failed lookup still triggers a refresh. The client id stays null, so the next syncClient
     * call starts another lookup.
     */
    private void onClientsError(VolleyError error) {
        pendingClientRequest = null;
        if (errorListener != null) {
            errorListener.onCartRefreshNeeded();
        }
    }

    /**
     * Stores the client's unique id from the response so later syncs skip the lookup and go
     * straight to the refresh.
     */
    private void onClientsLoaded(CredentialsManager credentialsManager, GetClientsResponse response) {
        pendingClientRequest = null;
        credentialsManager.setClientId(response.getClient().getUniqueId());
        if (errorListener != null) {
            errorListener.onCartRefreshNeeded();
        }
    }

    private void onCartFetchError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onCheckoutError(error);
        }
    }

    /**
     * Called by the 500 ms poll for Locked and OrderCreated carts. It goes through fetchCart, so
     * the cartLoading guard still applies.
     */
    private void reloadCartAfterOrder() {
        fetchCart();
    }

    public void setCartListener(CartListener cartListener) {
        this.cartListener = cartListener;
    }

    public void setRegionListener(RegionListener regionListener) {
        this.regionListener = regionListener;
    }

    public void setPaymentMethodListener(PaymentMethodListener paymentMethodListener) {
        this.paymentMethodListener = paymentMethodListener;
    }

    public void setPaymentConfigListener(PaymentConfigListener paymentConfigListener) {
        this.paymentConfigListener = paymentConfigListener;
    }

    public void setCatalogListener(CatalogListener catalogListener) {
        this.catalogListener = catalogListener;
    }

    public void setErrorListener(CheckoutErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public Cart getReportedCart() {
        return reportedCart;
    }

    public CatalogListener getCatalogListener() {
        return catalogListener;
    }

    /**
     * Unlike fetchCart, this ignores cartLoading and the cart state and gives the cart to
     * cartListener as received.
     */
    public void loadCart() {
        int siteId = Integer.parseInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId());
        String token = accountLazy.getValue().getAccountId();
        PaymentIntentApi.getConnectCart(
            siteId,
                cart -> onCartLoaded(cart),
                error -> onCartError(error),
            token
        );
    }

    private void onCartLoaded(Cart cart) {
        if (cartListener != null) {
            cartListener.onCartReady(cart);
        }
    }

    private void onCartError(VolleyError error) {
        if (cartListener != null) {
            cartListener.onCartFailed(error);
        }
    }

    /**
     * Looks up a gift card for the given account id on the current site. The listener gets that
     * same id back with the method, so it can match the result to its request.
     */
    public void loadPaymentMethod(String accountId) {
        PaymentIntentApi.getGiftCard(
                Integer.parseInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId()),
                accountId,
                method -> onPaymentMethodLoaded(accountId, method),
                error -> onPaymentMethodError(error)
        );
    }

    private void onPaymentMethodLoaded(String accountId, PaymentMethod paymentMethod) {
        if (paymentMethodListener != null) {
            paymentMethodListener.onPaymentMethodSelected(paymentMethod, accountId);
        }
    }

    private void onPaymentMethodError(VolleyError error) {
        if (paymentMethodListener != null) {
            paymentMethodListener.onPaymentMethodFailure(error);
        }
    }

    public void loadRegions() {
        RegionRepository.getInstance().fetchRegions(regions -> onRegionsLoaded(regions), error -> onRegionsError(error));
    }

    /**
     * Receives a raw List as the repository delivers it. The selected index is computed only when
     * a region listener is set.
     */
    private void onRegionsLoaded(List regions) {
        if (regionListener != null) {
            int selectedRegion = RegionRepository.getSelectedIndex(regions);
            regionListener.onRegionsLoaded(regions, selectedRegion);
        }
    }

    private void onRegionsError(VolleyError error) {
        if (regionListener != null) {
            regionListener.onError(error);
        }
    }

    /**
     * Moves checkout to another account. The current account id is sent as the previous one, and
     * accountId goes into the consumer checkout request. The site id comes from the selected
     * location's subscriber id through Long.parseLong, which throws on text that is not a number.
     */
    public void loadLocationSubscriber(String accountId) {
        String subscriberId = accountLazy.getValue().getAccountId();
        ((GetSelectedLocationSubscriberId) KoinJavaComponent.inject(GetSelectedLocationSubscriberId.class).getValue()).execute(
                siteId -> onLocationResolved(
                        subscriberId,
                        accountId,
                        Long.parseLong(siteId.getValue())
                ),
                exception -> onLocationError(exception)
        );
    }

    /**
     * Returns Unit because it is passed as a Kotlin function-typed callback. The exception is
     * logged before it is reported as a checkout error.
     */
    private Unit onLocationError(Exception exception) {
        AppLogger.logError(exception);
        errorListener.onCheckoutError(exception);
        return Unit.INSTANCE;
    }

    /**
     * The long location id is narrowed with intValue for the request, so a value above
     * Integer.MAX_VALUE would wrap. Its full text form goes into the request body.
     */
    private Unit onLocationResolved(
            String prevAccountId,
            String accountId,
            Long locationId
    ) {
        PaymentIntentApi.consumerCheckout(
                locationId.intValue(),
                prevAccountId,
                new ConsumerCheckoutRequest(
                        null,
                        Boolean.TRUE,
                        accountId,
                        locationId.toString()
                ),
                cart -> scheduleCartRetry(cart),
                error -> notifyCatalogError(error)
        );

        return Unit.INSTANCE;
    }

    /**
     * The returned cart is not read here. Instead, cartLoading is cleared and fetchCart runs 500
     * ms later, so the cart after the switch goes through handleCartState.
     */
    private void scheduleCartRetry(Cart response) {
        cartLoading = false;
        new Handler().postDelayed(
                () -> reloadCartAfterDelay(),
                500
        );
    }

    private void reloadCartAfterDelay() {
        fetchCart();
    }

    private void notifyCatalogError(VolleyError volleyError) {
        if (errorListener != null) {
            errorListener.onCheckoutError(volleyError);
        }
    }

    public void abandonCart() {
        abandonCart(accountLazy.getValue().getAccountId());
    }

    /** Gives up the cart of the family account with this token (null: the user's own). */
    public void abandonCart(String token) {
        // Both listener arguments are null, so neither success nor failure of the abandon call is
        // reported.
        int siteId = Integer.parseInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId());
        PaymentIntentApi.abandonCart(
                siteId,
                token,
                new CartAbandonReason(),
                null,
                null
        );
    }

    /**
     * Always abandons the current cart first, and adds the new items only after that call
     * succeeds. If abandoning fails, cartListener.onCartFailed fires and nothing is added.
     */
    public void addItemToCart(
            CatalogItem item,
            Long classId,
            CatalogPackage catalogPackage,
            ClassSchedule schedule,
            RequestTracker.CompletionCallback callback
    ) {
        int siteId = Integer.parseInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId());
        String token = accountLazy.getValue().getAccountId();
        PaymentIntentApi.abandonCart(
            siteId,
                token,
                new CartAbandonReason(),
                cart -> addItemsToCart(
                        callback,
                        item,
                        schedule,
                        siteId,
                        token,
                        classId,
                        catalogPackage,
                        cart
                ),
                e -> onAddItemError(e)
        );
    }

    /**
     * Any mix of item, classId and catalogPackage may be non-null. Each one produces its own
     * request, registered with a single tracker built from the caller's callback. The
     * HttpResponseMessage from the abandon call is not read.
     */
    private void addItemsToCart(
            RequestTracker.CompletionCallback callback,
            CatalogItem item,
            ClassSchedule schedule,
            int locationId,
            String token,
            Long classId,
            CatalogPackage catalogPackage,
            HttpResponseMessage cart
    ) {
        RequestTracker tracker = new RequestTracker(callback);
        if (item != null) {
            // An item with a schedule, and a view model to load it, is added as an enrollment
            // whose quantity depends on the schedules. Otherwise it is added as a plain item. The
            // enrollment request is registered only after the schedules load, so it can come after
            // the class and package requests.
            if (viewModel != null && schedule != null) {
                viewModel.loadSchedules(
                        schedule,
                        schedules -> addEnrollmentItem(
                                item,
                                tracker,
                                locationId,
                                token,
                                schedules
                        ),
                        s -> {
                            // A failed schedule load is passed to the tracker's error listener as
                            // a VolleyError carrying the message.
                            tracker.getErrorListener().onErrorResponse(new VolleyError(s));
                            return Unit.INSTANCE;
                        }
                );
            } else {
                tracker.track(PaymentIntentApi.buildItemRequest(
                        locationId,
                        token,
                        item,
                        tracker.getResponseListener(),
                        tracker.getErrorListener()
                ));
            }
        }

        if (classId != null) {
            tracker.track(PaymentIntentApi.buildItemIdRequest(
                    locationId,
                    token,
                    classId.intValue(),
                    tracker.getResponseListener(),
                    tracker.getErrorListener()
            ));
        }

        if (catalogPackage != null) {
            AddPackageToCartRequest addPackageToCartRequest = new AddPackageToCartRequest();
            addPackageToCartRequest.setCatalogPackage(catalogPackage);
            tracker.track(PaymentIntentApi.buildPackageRequest(
                    locationId,
                    token,
                    addPackageToCartRequest,
                    tracker.getResponseListener(),
                    tracker.getErrorListener()
            ));
        }
    }

    /**
     * The quantity is the number of copies of the item needed to cover the active schedules. For
     * example, 10 active schedules and a 4-session item give ceil(10/4) = 3. The item id must
     * parse as an int.
     */
    private Unit addEnrollmentItem(
            CatalogItem item,
            RequestTracker tracker,
            int locationId,
            String token,
            List<EnrollmentSchedule> schedules
    ) {
        int quantity = divideRoundUp(EnrollmentScheduleKt.getActiveCount(schedules), item.getSessionCount());
        tracker.track(PaymentIntentApi.buildEnrollmentRequest(
            locationId,
            token,
                Integer.parseInt(item.getId()),
                quantity,
                tracker.getResponseListener(),
                tracker.getErrorListener()
        ));

        return Unit.INSTANCE;
    }

    private void onAddItemError(VolleyError volleyError) {
        if (cartListener != null) {
            cartListener.onCartFailed(volleyError);
        }
    }

    /**
     * Adds a package to the cart of the account with this token. Success only triggers
     * onCartUpdated; the returned package is not passed on.
     */
    public void addPackageToCart(CartPackage catalogPackage, String token) {
        PaymentIntentApi.addPackage(
                Integer.parseInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId()),
                catalogPackage,
                token,
                response -> onPackageAdded(response),
                error -> onPackageError(error)
        );
    }

    private void onPackageAdded(CartPackage response) {
        if (cartListener != null) {
            cartListener.onCartUpdated();
        }
    }

    private void onPackageError(VolleyError volleyError) {
        if (cartListener != null) {
            cartListener.onCartFailed(volleyError);
        }
    }

    /**
     * Three routes. If the cart holds a package, that package is added first and then all payments
     * are applied. Otherwise, the first alternate method in the map's key iteration order is
     * applied alone, and the other entries are not sent. With no alternate method, every entry is
     * applied through POSPaymentUtils. Each route ends in onCartUpdated whatever Boolean comes
     * back.
     */
    public void submitPayment(Cart cart, Map<PaymentMethod, BigDecimal> payments) {
        int siteId = Integer.parseInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId());

        final CartPackage cartPackage = POSPaymentUtils.getCartPackage(cart);
        String token = accountLazy.getValue().getAccountId();

        if (cartPackage != null) {
            PaymentIntentApi.addPackage(
                siteId,
                cartPackage,
                token,
                    packageResponse -> submitCartPayment(
                            cart,
                            payments,
                            siteId,
                            packageResponse
                    ),
                    error -> onPaymentError(error)
            );
        } else {

            PaymentMethod alternatePaymentMethod = CollectionsKt.firstOrNull(
                payments.keySet(),
                    p -> p.isAlternatePayment()
            );

            if (alternatePaymentMethod != null) {
                CartPaymentActions.INSTANCE.applyPaymentMethod(
                        cart,
                        alternatePaymentMethod,
                        siteId,
                        result -> onAlternatePaymentDone(result)
                );
            } else {
                POSPaymentUtils.applyPayments(
                    cart,
                        payments,
                        siteId,
                        result -> onAlternatePaymentDone(result)
                );
            }
        }
    }

    /**
     * packageResponse is not read; the package request only needs to succeed before payments are
     * applied.
     */
    private void submitCartPayment(Cart cart, Map payments, int locationId, CartPackage packageResponse) {
        POSPaymentUtils.applyPayments(
                cart,
                payments,
                locationId,
                result -> onPaymentSubmitted(result)
        );
    }

    private void onAlternatePaymentDone(Boolean result) {
        if (cartListener != null) {
            cartListener.onCartUpdated();
        }
    }

    private void onPaymentSubmitted(Boolean result) {
        if (cartListener != null) {
            cartListener.onCartUpdated();
        }
    }

    private void onPaymentError(VolleyError volleyError) {
        if (cartListener != null) {
            cartListener.onCartFailed(volleyError);
        }
    }

    /**
     * Applies to the cached cart only when the discount flag is on and the cart has exactly one
     * payment whose method is not alternate. In that case, the cart's first CreditCard payment
     * item is sent through updatePaymentItem before the code is applied. In every other case the
     * code goes straight to applyDiscount, and with the flag off posCache is never read. Errors
     * from either step go to onPromoCodeError.
     */
    public void submitDiscountPayment(String code, POSCache posCache) {
        int siteId = Integer.parseInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId());
        String token = accountLazy.getValue().getAccountId();
        if (DevelopmentFlags.DISCOUNT_BUGFIX.isEnabled() && (posCache.getCart()
                .getPayments().length == 1) && !posCache.getCart()
                .getPayments()[0].getPaymentMethod().isAlternatePayment()) {
            // With no CreditCard payment on the cart, the code is applied directly.
            CartPaymentItem cartPaymentItem = (CartPaymentItem) CollectionsKt.firstOrNull(CartPaymentUtilsKt.getPaymentsByMethod(posCache.getCart(), "CreditCard"));
            if (cartPaymentItem != null) {
                PaymentIntentApi.updatePaymentItem(
                        siteId,
                        token,
                        cartPaymentItem,
                        item -> onCartPaymentItem(
                                code,
                                siteId,
                                token,
                                item
                        ),
                        error -> onPromoCodeError(error)
                );
            } else {
                fetchDiscountItem(code, siteId, token);
            }
        } else {
            fetchDiscountItem(code, siteId, token);
        }
    }

    /**
     * The updated item is not used. This step only makes the discount request wait until the
     * payment update has finished.
     */
    private void onCartPaymentItem(String code, int siteId, String token, CartPaymentItem cartPaymentItem) {
        fetchDiscountItem(code, siteId, token);
    }

    private void fetchDiscountItem(String code, int siteId, String token) {
        PaymentIntentApi.applyDiscount(
                siteId,
                token,
                code,
                item -> onDiscountApplied(item),
                error -> onPromoCodeError(error)
        );
    }

    private void onDiscountApplied(CartDiscountItem item) {
        if (cartListener != null) {
            cartListener.onCartUpdated();
        }
    }

    /**
     * Records a failed ADD_PROMO_CODE result only while that timer is running, so an error without
     * a started measurement logs no metric. The failure then goes to onCartPaymentFailed, not
     * onCartFailed.
     */
    private void onPromoCodeError(VolleyError volleyError) {
        if (MetricsRegistry.INSTANCE.isMeasuring(MetricsName.ADD_PROMO_CODE)) {
            trackCheckoutResult(
                    MetricsName.ADD_PROMO_CODE,
                    false,
                    false,
                    false
            );

        }

        if (cartListener != null) {
            cartListener.onCartPaymentFailed(volleyError);
        }
    }

    /**
     * A null discount still triggers onCartUpdated, so the caller refreshes the same way as after
     * a successful removal.
     */
    public void removeDiscountItem(CartDiscountItem selectedDiscount) {
        if (selectedDiscount != null) {
            PaymentIntentApi.removeDiscount(
                    Integer.parseInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId()),
                    accountLazy.getValue().getAccountId(),
                    selectedDiscount.getId(),
                    response -> onDiscountRemoved(response),
                    error -> onDiscountRemoveError(error)
            );
        } else {
            if (cartListener != null) {
                cartListener.onCartUpdated();
            }
        }
    }

    private void onDiscountRemoved(HttpResponseMessage response) {
        if (cartListener != null) {
            cartListener.onCartUpdated();
        }
    }

    private void onDiscountRemoveError(VolleyError volleyError) {
        if (cartListener != null) {
            cartListener.onCartFailed(volleyError);
        }
    }

    /**
     * Builds OData filters, then resolves the selected location's subscriber id asynchronously
     * before sending the request. The filters are used only when a new search starts; paging a
     * cached feed ignores them.
     */
    public void loadCatalogFeed(ServiceCategory category) {
        ODataFilters odataFilters = new ODataFilters();

        Integer id = category.getId();
        // This category is listed as packages that carry a contract
        if (id != null && id == 42096) {
            // Both pairs are grouped under AND, so a matching entry must be a package and must
            // also have a contract.
            FilterGrouping groupBy = new FilterGrouping(ODataFilters.Operator.AND);
            groupBy.add(new FilterPair("ItemType", ODataFilters.FilterType.EQ, "Package"));
            groupBy.add(new FilterPair("HasContract", ODataFilters.FilterType.EQ, true));

            odataFilters.addOrSet(groupBy);
        } else {
            // Any other id, including null, becomes a ServiceCategoryId equality filter.
            odataFilters.addOrSet(new FilterPair(
                    "ServiceCategoryId",
                    ODataFilters.FilterType.EQ,
                    id
            ));
        }

        Gym gym = Application.getSharedInstance().getCurrentGym();
        Integer locationId = gym != null ? gym.getLocationId() : null;
        // A missing gym and a location id of 0 are treated the same way: no UsedAtLocationId
        // filter is added.
        if (locationId == null || locationId == 0) {
            locationId = null;
        }
        if (locationId != null) {
            odataFilters.addOrSet(new FilterPair(
                    "UsedAtLocationId",
                    ODataFilters.FilterType.EQ,
                    locationId
            ));
        }

        String token = accountLazy.getValue().getAccountId();

        ((GetSelectedLocationSubscriberId) KoinJavaComponent.inject(GetSelectedLocationSubscriberId.class).getValue()).execute(
                siteId -> requestCatalogFeed(
                        category,
                        token,
                        odataFilters,
                        Long.parseLong(siteId.getValue())
                ),
                error -> notifyCatalogException(error)
        );
    }

    /**
     * Pages hold 50 entries. A cached, unexpired feed whose skip is 0 continues at skip 50, then
     * 100, and so on, reusing catalogFeedId. Otherwise a fresh search starts at skip 0 with the
     * given filters and no feed id. Expiry is checked against the current time on every call.
     */
    private Unit requestCatalogFeed(ServiceCategory category, String accountId, ODataFilters filters, Long locationId) {
        Response.Listener<CatalogFeedResponse> catalogFeedListener =
                response -> onCatalogFeedLoaded(
                        category,
                        response
                );
        Response.ErrorListener catalogFeedErrorListener = error -> onCatalogLoadError(error);

        // Continue paging the cached feed while it has not expired
        if (catalogFeed != null && catalogExpiration != null && catalogExpiration.after(Calendar.getInstance())) {
            PaymentIntentApi.getCatalogFeed(
                    locationId.intValue(),
                    accountId,
                    catalogFeedId,
                    catalogFeed.getSkip() + 50,
                    50,
                    catalogFeedListener,
                    catalogFeedErrorListener
            );
        } else {
            PaymentIntentApi.searchCatalog(
                locationId.intValue(),
                accountId,
                    filters,
                null,
                0,
                    50,
                    catalogFeedListener,
                    catalogFeedErrorListener
            );
        }

        return Unit.INSTANCE;
    }

    /**
     * Handles failure of the subscriber-id lookup. It returns Unit because it is passed as a
     * Kotlin callback.
     */
    private Unit notifyCatalogException(Exception exception) {
        if (getCatalogListener() != null) {
            getCatalogListener().onError(exception);
        }
        return Unit.INSTANCE;
    }

    private void onCatalogLoadError(VolleyError volleyError) {
        if (getCatalogListener() != null) {
            getCatalogListener().onError(volleyError);
        }
    }

    /**
     * Replaces the cached page so the next request pages past it. The previous expiry and feed id
     * are kept when the response leaves them out.
     */
    private void onCatalogFeedLoaded(ServiceCategory category, CatalogFeedResponse response) {
        catalogFeed = response;

        if (response.getExpirationDate() != null) {
            catalogExpiration = response.getExpirationDate();
        }

        if (response.getCatalogFeedId() != null) {
            catalogFeedId = response.getCatalogFeedId();
        }

        publishCatalogItems(
                CartItemUtil.getListFromCatalogFeedResponse(response),
                category,
                false
        );
    }

    /**
     * Sorts the incoming list in place with the DEALS_FIRST comparator built around the gym's
     * configured order. Without gym settings it uses ascending price.
     */
    private void publishCatalogItems(
            List<CatalogItemOrPackageContainer> items,
            ServiceCategory category,
            boolean excludeContract
    ) {
        GymSettings gymSettings = Application.getSharedInstance().getCredentialsManager().getGymSettings();
        CatalogFeedItemPackageSortOrder sortOrder = gymSettings == null ?
                CatalogFeedItemPackageSortOrder.PRICE_ASC : GymSettingsMapper.toSortOrder(gymSettings);
        Collections.sort(items, CatalogFeedItemPackageSortOrder.DEALS_FIRST.getComparator(sortOrder.getComparator()));
        // Entries without a package are always kept. A package is kept only if it is a contract
        // and excludeContract is false. Non-contract packages are dropped in both modes, and with
        // excludeContract true every package is dropped.
        for (CatalogItemOrPackageContainer catalogItem: items) {
            if (catalogItem.getPackage() != null && ((excludeContract && catalogItem.getPackage().isContract()) || !catalogItem.getPackage().isContract())) {
                continue;
            }
            // Appends to the shared list, so the listener receives everything gathered since the
            // last clear, not just this response.
            cartItems.add(catalogItem);
        }

        if (getCatalogListener() != null) {
            getCatalogListener().onCatalogItemsLoaded(category, cartItems);
        }
    }

    /**
     * Returns true without a request when catalog items are already loaded. Otherwise it starts an
     * appointment catalog lookup and returns false, and the items arrive later through the catalog
     * listener. The lookup and the later feed request share one error listener.
     */
    public boolean addAppointmentToCart(Appointment newAppointment) {
        ServiceCategory category = createDefaultCategory();
        serviceCategories = new ServiceCategory[]{category};
        boolean result = false;

        if (cartItems.size() == 0) {
            final int siteId = StringUtils2.toInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId());
            Response.ErrorListener errorListener = error -> notifyCatalogVolleyError(error);
            PaymentIntentApi.getAppointmentCatalogReference(
                siteId,
                    null,
                    buildAppointmentSearch(newAppointment),
                    reference -> loadCatalogReference(
                            siteId,
                            category,
                            errorListener,
                            reference
                    ),
                    errorListener
            );
        } else {
            result = true;
        }

        return result;
    }

    private void notifyCatalogVolleyError(VolleyError error) {
        if (getCatalogListener() != null) {
            getCatalogListener().onError(error);
        }
    }

    /**
     * The start time is required and is formatted with ISO_LOCAL_DATE_TIME: date, the letter T,
     * then time, with no zone. The session type is also read unconditionally. End, staff and
     * location are set only when the appointment has them.
     */
    private AppointmentSearchDefinition buildAppointmentSearch(Appointment appointment) {
        AppointmentSearchDefinition searchDefinition = new AppointmentSearchDefinition();
        searchDefinition.setStart(appointment.getLocalStartDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));

        if (appointment.getLocalEndDateTime() != null) {
            searchDefinition.setEnd(appointment.getLocalEndDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        }

        if (appointment.getStaff() != null) {
            searchDefinition.setStaffId(appointment.getStaff().getId().intValue());
        }

        if (appointment.getLocation() != null) {
            searchDefinition.setLocationId(appointment.getLocation().getId());
        }

        searchDefinition.setSessionTypeId(appointment.getSessionType().getId());
        return searchDefinition;
    }

    public boolean addClassToCart(ClassTypeObject classTypeObject) {
        return addClassOrEnrollment(classTypeObject, null);
    }

    /**
     * Does nothing without a view model. Errors from loading schedules are discarded by
     * ignoreMessage.
     */
    public void loadEnrollmentSchedules(ClassSchedule classSchedule) {
        if (viewModel != null) {
            viewModel.loadSchedules(
                    classSchedule,
                    schedules -> onEnrollmentSchedulesLoaded(schedules),
                    (s) -> ignoreMessage(s)
            );
        }
    }

    /**
     * An empty schedule list adds nothing. Otherwise the enrollment id comes from the first
     * schedule's class instance id, and the quantity is the schedule count, so three schedules
     * request quantity 3.
     */
    private Unit onEnrollmentSchedulesLoaded(List<EnrollmentSchedule> schedules) {
        if (!schedules.isEmpty()) {
            ClassTypeObject enrollment = new Enrollment();
            enrollment.setId(StringUtils2.toInt(schedules.get(0).getClassInstanceId()));
            addClassOrEnrollment(enrollment, schedules.size());
        }
        return Unit.INSTANCE;
    }

    private static Unit ignoreMessage(String s) {
        return Unit.INSTANCE;
    }

    /**
     * An object of type Enrollment is looked up as Enrollment and anything else as Class. A plain
     * class passes a null quantity. Like addAppointmentToCart, it returns true at once when items
     * are already loaded, and false after starting the lookup.
     */
    public boolean addClassOrEnrollment(ClassTypeObject classTypeObject, Integer quantity) {
        CServiceCategoryType serviceCategoryType = classTypeObject instanceof Enrollment
                ? CServiceCategoryType.Enrollment
                : CServiceCategoryType.Class;
        ServiceCategory category = createDefaultCategory();
        serviceCategories = new ServiceCategory[]{category};
        boolean result = false;

        if (cartItems.size() == 0) {
            final int siteId = StringUtils2.toInt(Application.getSharedInstance().getCredentialsManager().getCurrentGym().getSiteId());
            final String token = accountLazy.getValue().getAccountId();
            Response.ErrorListener errorListener = error -> notifyCatalogFailure(error);
            PaymentIntentApi.fetchCatalogReference(
                    siteId,
                    token,
                    classTypeObject.getId(),
                    quantity,
                    serviceCategoryType,
                    reference -> loadTypedCatalogReference(
                            siteId,
                            category,
                            serviceCategoryType,
                            errorListener,
                            reference
                    ),
                    errorListener
            );
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Wraps the feed request in a CheckoutColumnScope task, so deliverWhenReady can call
     * retryLater on that same scope while the feed is pending.
     */
    private void loadTypedCatalogReference(
            int siteId,
            ServiceCategory category,
            CServiceCategoryType serviceCategoryType,
            Response.ErrorListener errorListener,
            CatalogFeedReference reference
    ) {
        CheckoutColumnScope columnScope = new CheckoutColumnScope();
        columnScope.add(
                () -> loadTypedCatalogForReference(
                        columnScope,
                        siteId,
                        reference,
                        category,
                        serviceCategoryType,
                        errorListener
                )
        );

        columnScope.start();
    }

    private void loadTypedCatalogForReference(
            CheckoutColumnScope columnScope,
            int siteId,
            CatalogFeedReference reference,
            ServiceCategory category,
            CServiceCategoryType serviceCategoryType,
            Response.ErrorListener errorListener
    ) {
        requestCatalogFeedWithListener(
                columnScope,
                siteId,
                reference.getCatalogFeedId(),
                response -> onEnrollmentReferenceLoaded(
                        reference,
                        category,
                        serviceCategoryType,
                        response
                ),
                errorListener
        );
    }

    /**
     * Stamps the response with the reference's feed id and expiry but does not store it in
     * catalogFeed, so paging in requestCatalogFeed is unaffected. Enrollment lookups publish with
     * excludeContract true, which drops every package; class lookups keep contract packages.
     */
    private void onEnrollmentReferenceLoaded(
            CatalogFeedReference reference,
            ServiceCategory category,
            CServiceCategoryType serviceCategoryType,
            CatalogFeedResponse response
    ) {
        if (response != null) {
            response.setCatalogFeedId(reference.getCatalogFeedId());
            response.setExpirationTime(reference.getExpiresIn(), 30);
        }

        publishCatalogItems(
                CartItemUtil.getListFromCatalogFeedResponse(response),
                category,
                serviceCategoryType == CServiceCategoryType.Enrollment
        );
    }

    /**
     * Appointment counterpart of loadTypedCatalogReference. Its results are published with
     * excludeContract false, so contract packages stay in the list.
     */
    private void loadCatalogReference(
            int siteId,
            ServiceCategory category,
            Response.ErrorListener errorListener,
            CatalogFeedReference reference
    ) {
        CheckoutColumnScope columnScope = new CheckoutColumnScope();
        columnScope.add(
                () -> loadCatalogForReference(
                        columnScope,
                        siteId,
                        reference,
                        category,
                        errorListener
                )
        );

        columnScope.start();
    }

    private void loadCatalogForReference(
            CheckoutColumnScope columnScope,
            int siteId,
            CatalogFeedReference reference,
            ServiceCategory category,
            Response.ErrorListener errorListener
    ) {
        requestCatalogFeedWithListener(
                columnScope,
                siteId,
                reference.getCatalogFeedId(),
                response -> onCatalogReferenceLoaded(
                        reference,
                        category,
                        response
                ),
                errorListener
        );
    }

    /**
     * Static, and always requests the first 50 entries of the given feed. The caller's listener is
     * wrapped so it only receives a response once the feed is no longer pending.
     */
    private static ApiRequest<CatalogFeedResponse> requestCatalogFeedWithListener(
            CheckoutColumnScope columnScope,
            int siteId,
            String catalogFeedId,
            Response.Listener<CatalogFeedResponse> listener,
            Response.ErrorListener errorListener
    ) {
        Response.Listener<CatalogFeedResponse> feedListener = response -> deliverWhenReady(
                columnScope,
                listener,
                response
        );

        return PaymentIntentApi.getCatalogFeed(
                siteId,
                accountLazy.getValue().getAccountId(),
                catalogFeedId,
                0,
                50,
                feedListener,
                errorListener
        );
    }

    /**
     * A pending response is never passed to the caller's listener. Only a finished response
     * reaches it, once for each response delivered here.
     */
    private static void deliverWhenReady(
            CheckoutColumnScope columnScope,
            Response.Listener<CatalogFeedResponse> listener,
            CatalogFeedResponse response
    ) {
        // The feed is still being prepared on the server: poll again
        if (response.requestPending()) {
            columnScope.retryLater();
        } else {
            listener.onResponse(response);
        }
    }

    /**
     * Stamps the response the same way as onEnrollmentReferenceLoaded, then publishes it with
     * contract packages kept.
     */
    private void onCatalogReferenceLoaded(CatalogFeedReference reference, ServiceCategory category, CatalogFeedResponse response) {
        if (response != null) {
            response.setCatalogFeedId(reference.getCatalogFeedId());
            response.setExpirationTime(reference.getExpiresIn(), 30);
        }

        publishCatalogItems(
                CartItemUtil.getListFromCatalogFeedResponse(response),
                category,
                false
        );
    }

    private void notifyCatalogFailure(VolleyError volleyError) {
        if (getCatalogListener() != null) {
            getCatalogListener().onError(volleyError);
        }
    }

    /**
     * Empties the accumulated list, so the next add call fetches the catalog again instead of
     * returning true at once.
     */
    public void clearItems() {
        cartItems.clear();
    }

    /**
     * Also drops the cached feed and its paging state, so the next loadCatalogFeed starts a fresh
     * search at skip 0.
     */
    public void resetCheckout() {
        serviceCategories = null;
        catalogFeed = null;
        catalogExpiration = null;
        catalogFeedId = null;
        clearItems();
    }

    /**
     * After the base detach, clears the catalog, region, payment-method, payment-config and cart
     * listeners. The error listener is left as set.
     */
    @Override
    public void detach() {
        super.detach();
        setCatalogListener(null);
        setRegionListener(null);
        setPaymentMethodListener(null);
        setPaymentConfigListener(null);
        setCartListener(null);
    }

    /**
     * Rounds the quotient up through double division: 10 and 4 give 3, and 8 and 4 give 2. A
     * divisor of 0 gives infinity, which the int cast turns into Integer.MAX_VALUE for a positive
     * dividend. 0 divided by 0 gives NaN, which casts to 0.
     */
    private int divideRoundUp(int dividend, int divisor) {
        return (int) Math.ceil(((double) dividend / (double) divisor));
    }

    /**
     * Adds the catalog callback to the onError inherited from ErrorListener. Each call receives
     * the whole accumulated list, which is the same instance every time.
     */
    public interface CatalogListener extends ErrorListener {
        void onCatalogItemsLoaded(ServiceCategory category, List<CatalogItemOrPackageContainer> cartItems);
    }

    public interface ErrorListener {
        void onError(Exception exception);
    }

    /**
     * Builds a new category on each call, with id 0, the localized pricing-options title and
     * ProgramType OTHER. The add methods report loaded items under this category.
     */
    public ServiceCategory createDefaultCategory() {
        return new ServiceCategory(
                0,
                Application.getSharedInstance().getString(
                        R.string.profile_myaccount_pricing_options
                ),
                ProgramType.OTHER.name(),
                true,
                false,
                false
        );
    }

    /**
     * In this class, onCartFailed covers failed cart, item, package, payment and discount-removal
     * requests. onCartPaymentFailed is called only for promo-code failures. onCartUpdated follows
     * each successful change, and also a removal with no discount selected.
     */
    public interface CartListener {
        void onCartReady(Cart cart);
        void onCartFailed(Exception exception);
        void onCartPaymentFailed(Exception exception);
        void onCartUpdated();
    }

    /**
     * selectedRegion is an index into regions, computed by RegionRepository from the same list.
     */
    public interface RegionListener {
        void onRegionsLoaded(List<WorldRegionCountry> regions, int selectedRegion);
        void onError(Exception exception);
    }

    public interface PaymentMethodListener {
        void onPaymentMethodSelected(PaymentMethod paymentMethod, String accountId);
        void onPaymentMethodFailure(Exception exception);
    }

    public interface PaymentConfigListener {
        void onPaymentConfigLoaded(PaymentConfiguration paymentConfiguration);
        void onPaymentConfigFailed(Exception exception);
    }

    /**
     * Receives the outcomes of fetchCart's state handling, plus location and consumer-checkout
     * failures. onCartRefreshNeeded comes at the end of a client sync.
     */
    public interface CheckoutErrorListener {
        void onCheckoutError(Exception exception);

        void onAuthenticationFailed();

        void onCartRefreshNeeded();

        void onAuthenticationRedirect(String url);
    }
}
