package com.weldaza.fma.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;
import androidx.preference.PreferenceManager;

import alerts.AlertDialogBuilder;

import analytics.AnalyticsAttributes;
import analytics.AnalyticsTracker;

import credentials.CredentialsManager;

import breadcrumbs.BreadcrumbAttributes;

import norsator.CartPaymentActions;
import norsator.CartPaymentUtilsKt;

import app.checkout.cart.CheckoutManager;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.core.compose.CustomAlertDialog;
import com.weldaza.fma.core.compose.dialogs.PaymentCanceledDialogConfig;
import com.weldaza.fma.core.compose.dialogs.ServiceFeeDialogConfig;
import com.weldaza.fma.core.compose.dialogs.ZeroTotalDialogConfig;
import com.weldaza.fma.core.data.remote.StripeKeyManager;
import com.weldaza.fma.core.feature.analytics.BreadCrumbErrorTypes;
import com.weldaza.fma.core.feature.analytics.metrics.MetricsName;
import com.weldaza.fma.core.flags.DevelopmentFlags;
import com.weldaza.fma.core.flags.FlagsUtilsClassKt;
import com.weldaza.fma.exception.PaymentAuthenticationFailure;
import com.weldaza.fma.feature.book.presentation.viewmodel.POSViewModel;
import com.weldaza.fma.feature.buy.GetPaymentFeatureFlags;
import com.weldaza.fma.feature.buy.PosCheckoutViewModel;
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity;
import com.weldaza.fma.feature.common.navigation.ToolbarKt;
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId;
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor;
import com.weldaza.fma.feature.familyaccounts.presentation.UserSelectionActivity;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager;
import com.weldaza.fma.feature.ftc.data.FTCScreenShotSource;
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus;
import com.weldaza.fma.model.Appointment;
import com.weldaza.fma.model.ClassSchedule;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.model.payment.PaymentMethodUIData;
import com.weldaza.fma.model.payment.StripeConfiguration;
import com.weldaza.fma.util.Analytics;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.DialogUtils;
import com.weldaza.fma.util.DrawableUtils;
import com.weldaza.fma.util.KeyboardUtils;
import com.weldaza.fma.util.POSCache;
import com.weldaza.fma.util.PaymentConsumptionMap;
import com.weldaza.fma.util.RequestTracker;
import com.weldaza.fma.util.ScreenshotUtil;
import com.weldaza.fma.views.fragments.dialogs.InputDialogFragment;
import com.weldaza.fma.util.DialogUtils.MessageDialog;
import com.weldaza.fma.views.stripe.PaymentStatus;
import com.weldaza.fma.views.stripe.StripePaymentData;
import com.weldaza.fma.views.stripe.StripeWebViewActivity;
import com.weldaza.fma.views.widgets.BookAndBuyHeader;
import com.weldaza.fma.views.widgets.MiniContractSummaryView;
import com.weldaza.fma.views.widgets.SuccessButton;
import com.weldaza.fma.views.widgets.custom.TotalsRowView;
import com.weldaza.luckypunch36601.R;
import com.google.android.material.snackbar.Snackbar;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.payments.PaymentMethod;
import com.galrelor.android.api.sales.model.payments.ServiceFee;
import com.galrelor.android.api.sales.model.pos.cart.Cart;
import com.galrelor.android.api.sales.model.pos.cart.CartDiscountItem;
import com.galrelor.android.api.sales.model.pos.cart.CartItem;
import com.galrelor.android.api.sales.model.pos.cart.CartItemDiscount;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;
import com.galrelor.connect.utils.POSPaymentUtils;
import com.galrelor.domain.ClassTypeObject;
import com.galrelor.domain.dataModels.GiftCard;
import com.galrelor.domain.pos.util.CartItemUtil;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;

import databinding.CheckoutUserBinding;

import dialog.TodaysTotalDialogFragment;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import json.JsonUtils;
import json.TypeReference;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;

import logging.AppLogger;

import app.metrics.MetricsRegistry;

import numbers.NumberUtils;

import org.koin.android.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;

import storage.GiftCardStore;

public class POSCheckoutActivity extends BmaAppCompatActivity implements CheckoutManager.CartListener, CheckoutManager.PaymentConfigListener, CheckoutManager.CheckoutErrorListener, CheckoutManager.PaymentMethodListener, RequestTracker.CompletionCallback {
    /**
     * Bundle key for uploadsOngoing, prefixed with the class's simple name; only
     * onSaveInstanceState and restoreState use it.
     */
    private static final String SAVED_UPLOADS_ONGOING_KEY = POSCheckoutActivity.class.getSimpleName() + ".SAVED_INSTANCE_UPLOADS_ONGOING";
    private TextView accountBalanceAmountText;
    private RelativeLayout accountBalanceLayout;
    private TextView accountBalanceText;
    private ClassTypeObject classObject;
    private TodaysTotalDialogFragment addCardDialog;
    private POSCache cache;
    private InputDialogFragment giftCardDialog;
    private SharedPreferences preferences;
    private TodaysTotalDialogFragment totalsDialog;
    private MiniContractSummaryView contractSummary;
    private TextView buyMessageText;
    private TextView buySubMessageText;
    private TextView paymentMethodText;
    private TextView quantityText;
    private TextView addGiftCardText;
    private RelativeLayout giftCardAppliedLayout;
    private TextView giftCardAppliedText;
    private TextView giftCardAmountText;
    private TotalsRowView totalsRow;
    private TextView cartText;
    private BookAndBuyHeader itemHeader;
    private Locale locale;
    private SuccessButton checkoutButton;
    private TextView newPaymentMethodText;
    private TextView changePaymentMethodText;
    private TextView promoCodeAddText;
    private RelativeLayout promoAppliedLayout;
    private TextView promoAppliedText;
    private TextView promoAppliedAmountText;
    private View paymentMethodLayout;
    /**
     * True while a payment or cart submission is running. submitCheckout, refreshNorsaTor,
     * submitWithStoredCard and the add-card result set it, and refreshCheckoutViews clears it. It
     * is saved across recreation so that restoreCheckoutState only shows progress and does not
     * fetch the cart a second time while a request is pending.
     */
    private boolean uploadsOngoing;
    /**
     * Makes logCartView run once per activity instance, even though refreshCheckoutViews runs
     * after every cart reload.
     */
    private boolean cartUpdated;
    /**
     * Set when the server asks for strong customer authentication or when the screen comes back
     * from the custom tab. If it is set, showConfirmationOrFinish shows the success dialog instead
     * of finishing straight away.
     */
    private boolean scaPending;
    private CredentialsManager appComponent;
    private DialogHelper progressDialogHelper;
    private InputDialogFragment promoCodeDialog;
    private TodaysTotalDialogFragment giftCardConfirmDialog;
    private TodaysTotalDialogFragment accountCreditConfirmDialog;
    private TodaysTotalDialogFragment cartFailureDialog;
    private TodaysTotalDialogFragment errorDialog;
    private MessageDialog cardAddedDialog;
    /**
     * Handed back by onRetainCustomNonConfigurationInstance and read in onCreate, so a request in
     * flight survives a rotation. onPause detaches it and onResume registers the listeners again.
     */
    private CheckoutManager presenter;
    /**
     * Set by startCheckout only when the purchase is tied to a class, appointment or enrollment.
     * onCartRefreshNeeded runs it in place of its own fallback.
     */
    private Runnable pendingAction;
    /**
     * Derived in onCreate: true when no contract cart was passed in. If it is still true,
     * onDestroy abandons the cart on the server. onSaveInstanceState sets it to false so that a
     * destroy for recreation keeps the cart.
     */
    private boolean isCartTemporary;
    private NumberFormat currencyFormat;
    private DrawableUtils utilities;

    private CatalogItem catalogItem;
    private ClassSchedule enrollment;
    Long productId;
    private CatalogPackage catalogPackage;
    private CartPackage cartPackage;
    private String region;
    private Appointment appointment;
    private View contentView;
    /**
     * The three view models are created lazily through Koin and scoped to this activity, so they
     * outlive rotations together with the retained presenter.
     */
    private final Lazy<PosCheckoutViewModel> checkoutViewModel = ViewModelCompat.viewModel(kotlin.LazyKt.lazyOf(this), PosCheckoutViewModel.class);
    private final Lazy<UserViewModel> userViewModel = ViewModelCompat.viewModel(kotlin.LazyKt.lazyOf(this), UserViewModel.class);
    private final Lazy<POSViewModel> posViewModel = ViewModelCompat.viewModel(kotlin.LazyKt.lazyOf(this), POSViewModel.class);
    /**
     * Gives the id of the selected family identity; its value is read for the free checkout, for
     * the Stripe key request and for adding a package to the cart.
     */
    GetSelectedIdentityUserId selectedUserIdUseCase = KoinJavaComponent.get(GetSelectedIdentityUserId.class);
    private final FamilyAccountInteractor familyAccount = KoinJavaComponent.get(FamilyAccountInteractor.class);
    /** The family account whose cart is shown; the screen comes back to another one after the user selection. */
    private String cartAccountId;
    /**
     * The payment feature flags are read by invoking this use case with Unit; the result decides
     * whether PaymentSheet and web payment messages are used.
     */
    private Lazy<GetPaymentFeatureFlags> featureFlagsLazy = KoinJavaComponent.inject(GetPaymentFeatureFlags.class);
    private PaymentSheet paymentSheet;
    private final Lazy<FTCContractScreenshotManager> screenshotManager = KoinJavaComponent.inject(FTCContractScreenshotManager.class);
    /**
     * Keeps the checkout button disabled while any error snackbar is on screen and enables it
     * again on dismissal, so the user can't submit while a payment method error is shown. Every
     * snackbar in this screen adds this callback.
     */
    private Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            POSCheckoutActivity.this.checkoutButton.setEnabled(true);
        }

        @Override
        public void onShown(Snackbar snackbar) {
            super.onShown(snackbar);
            POSCheckoutActivity.this.checkoutButton.setEnabled(false);
        }
    };
    private GooglePayLauncher googlePayLauncher;
    /**
     * The custom tab result is not inspected; the callback only sets resumedFromCustomTab, and
     * onResume then re-requests the checkout with the authentication return address.
     */
    private ActivityResultLauncher<Intent> customTabLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onCustomTabClosed(result));
    /**
     * True from the start of a web payment until it is cleared by a result, an error or a cart
     * refresh. While it is set, onResume shows the payment loading message instead of reloading.
     */
    private boolean paymentInProgress;
    private boolean resumedFromCustomTab = false;
    /**
     * Set by onWebPaymentResult on a failed or timed-out payment so the next updateTotals keeps
     * the red failure message instead of replacing it; updateTotals clears it at its end.
     */
    private boolean paymentFailedOrTimedOut = false;
    private final ActivityResultLauncher<Intent> webPaymentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onWebPaymentResult(result));
    /**
     * Set by the Google Pay and PaymentSheet result handlers, which run before the activity
     * resumes; the following onResume only attaches the presenter and clears it, skipping the
     * reload.
     */
    private boolean returnedFromPaymentSheet = false;
    /**
     * False until the GooglePayLauncher readiness callback reports true; it is passed to the
     * payment selection screen.
     */
    private Boolean paymentSelectionAllowed = Boolean.FALSE;

    /**
     * Gives up silently when the site id, contract cart, content view or payment intent is
     * missing. Otherwise it logs a STARTED breadcrumb and captures the whole screen, combining the
     * scroll view with the toolbar and footer, and the bitmap callback uploads it. The connect
     * user id is parsed with toIntOrNull, so a non-numeric id is logged as null. Any exception
     * during capture is logged with a FAILED breadcrumb.
     */
    private void captureScreenshotAndUpload() {
        String siteId = this.appComponent.siteId();
        if (siteId == null || this.cartPackage == null || this.contentView == null || this.checkoutViewModel.getValue().getPaymentIntent() == null) {
            return;
        }
        try {
            this.checkoutViewModel.getValue().logFtcBreadCrumb(FTCBreadCrumbStatus.STARTED, kotlin.text.StringsKt.toIntOrNull(this.checkoutViewModel.getValue().getPaymentIntent().getConnectUserId()), this.cache.getCart().getId(), Integer.valueOf(this.cartPackage.getCatalogPackage().getId()), siteId, null);
            ScreenshotUtil.INSTANCE.captureFullScreenshot(this.contentView, findViewById(R.id.scroll_view), findViewById(R.id.toolbar), findViewById(R.id.layout_footer), bitmap -> uploadScreenshot(siteId, bitmap));
        } catch (Exception e) {
            this.checkoutViewModel.getValue().logFtcBreadCrumb(FTCBreadCrumbStatus.FAILED, kotlin.text.StringsKt.toIntOrNull(this.checkoutViewModel.getValue().getPaymentIntent().getConnectUserId()), this.cache.getCart().getId(), Integer.valueOf(this.cartPackage.getCatalogPackage().getId()), siteId, e);
            AppLogger.tag("FTCAuditLogs").error("error in captureScreenshotAndUpload function + %s", e.getMessage());
        }
    }

    private void launchCustomTab(String authenticationUrl) {
        this.customTabLauncher.launch(SCACustomTabActivity.Companion.createIntent(this, authenticationUrl));
    }

    /**
     * Chooses how to rebuild the screen on a plain resume. While uploads are ongoing, progress is
     * shown only if the card-added dialog exists and is not on screen, because that dialog's
     * dismissal submits the payment. With no cached cart, fetching the payment configuration
     * starts the load chain that continues in onPaymentConfigLoaded. With a cached cart the views
     * are simply rebound.
     */
    private void restoreCheckoutState() {
        if (this.uploadsOngoing) {
            MessageDialog cardAddedDialog = this.cardAddedDialog;
            if (cardAddedDialog == null || cardAddedDialog.isAdded()) {
                return;
            }
            ensureProgressShown();
            return;
        }
        if (this.cache.getCart() == null) {
            ensureProgressShown();
            this.presenter.fetchPaymentConfiguration();
            return;
        }
        trackOpenCheckoutMetrics();
        refreshCheckoutViews();
    }

    /**
     * Reports only the first metric found running, checked in this order: open checkout, change
     * payment method, add gift card, add promo code. For example, if open checkout and add gift
     * card are both being measured, only the open checkout metric is tracked. Nothing is reported
     * while the metrics flag is off.
     */
    private void trackOpenCheckoutMetrics() {
        if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
            MetricsRegistry metricsRegistry = MetricsRegistry.INSTANCE;
            MetricsName openCheckoutMetric = MetricsName.OPEN_CHECKOUT_REQUEST;
            if (metricsRegistry.isMeasuring(openCheckoutMetric)) {
                this.presenter.trackCheckoutOpened(this.cache, this.appointment != null, this.enrollment != null);
                return;
            }
            MetricsName changePaymentMethodMetric = MetricsName.CHANGE_PAYMENT_METHOD;
            if (metricsRegistry.isMeasuring(changePaymentMethodMetric)) {
                this.presenter.trackCheckoutResult(changePaymentMethodMetric, this.appointment != null, this.enrollment != null, true);
                return;
            }
            MetricsName addGiftCardMetric = MetricsName.ADD_GC;
            if (metricsRegistry.isMeasuring(addGiftCardMetric)) {
                this.presenter.trackCheckoutResult(addGiftCardMetric, this.appointment != null, this.enrollment != null, true);
                return;
            }
            MetricsName addPromoCodeMetric = MetricsName.ADD_PROMO_CODE;
            if (metricsRegistry.isMeasuring(addPromoCodeMetric)) {
                this.presenter.trackCheckoutResult(addPromoCodeMetric, this.appointment != null, this.enrollment != null, true);
            }
        }
    }

    private void setPaymentSelectionAllowed(boolean allowed) {
        this.paymentSelectionAllowed = Boolean.valueOf(allowed);
    }

    /**
     * A completed Google Pay payment calls startCheckout(true), which skips step evaluation
     * because the payment is already taken. A canceled or failed result only logs the breadcrumb
     * and leaves the screen as it was. The flag set first makes the next onResume skip its reload.
     */
    private void onGooglePayResult(GooglePayLauncher.Result result) {
        this.returnedFromPaymentSheet = true;
        String outcome;
        if (result instanceof GooglePayLauncher.Result.Completed) {
            ensureProgressShown();
            startCheckout(true);
            outcome = "completed";
        } else {
            outcome = result instanceof GooglePayLauncher.Result.Canceled ? "canceled" : "failed";
        }
        AnalyticsAttributes.Keys keys = AnalyticsAttributes.Keys.INSTANCE;
        AnalyticsTracker.logFeatureBreadcrumb("Select third party payment method", this.region == null ? "" : this.region, "cart-checkout", "select", outcome, GooglePayBreadcrumbAttributes.create(BreadcrumbAttributes.ScreenName.INSTANCE, PaymentMethodUIData.Companion.getPaymentMethodUIData(this.cache.getPaymentMethodType()).getBreadcrumbScreenName(), keys.isContractPurchase(), POSPaymentUtils.isContractPurchase(this.cache.getCart()), keys.getPaymentMethods(), this.cache.getPaymentMethodType(), keys.getServiceFeeMap(), CartPaymentUtilsKt.serviceFeesToJsonString(this.cache.getCart()), keys.getServiceFeeTotalAmount(), CartPaymentUtilsKt.totalServiceFees(this.cache.getCart())));
    }

    /**
     * The catalog item travels as JSON under the service key, and restoreState parses it back; the
     * class, appointment, enrollment and region extras are shared with createPackageIntent.
     */
    public static Intent createItemIntent(Context context, CatalogItem catalogItem, ClassTypeObject classTypeObject, Appointment appointment, ClassSchedule classSchedule, String region) {
        Intent intent = new Intent(context, POSCheckoutActivity.class);
        intent.putExtra("ShoppingCart.ARG_SERVICE", JsonUtils.toJson(catalogItem));
        return putCommonExtras(intent, classTypeObject, appointment, classSchedule, region);
    }

    /**
     * Same handling as onGooglePayResult, for PaymentSheet results: only a completed result
     * continues to checkout, and every outcome is logged with the same breadcrumb fields.
     */
    private void onPaymentSheetResult(PaymentSheetResult result) {
        this.returnedFromPaymentSheet = true;
        String outcome;
        if (result instanceof PaymentSheetResult.Completed) {
            ensureProgressShown();
            startCheckout(true);
            outcome = "completed";
        } else {
            outcome = result instanceof PaymentSheetResult.Canceled ? "canceled" : "failed";
        }
        AnalyticsAttributes.Keys keys = AnalyticsAttributes.Keys.INSTANCE;
        AnalyticsTracker.logFeatureBreadcrumb("Select third party payment method", this.region == null ? "" : this.region, "cart-checkout", "select", outcome, PaymentSheetBreadcrumbAttributes.create(BreadcrumbAttributes.ScreenName.INSTANCE, PaymentMethodUIData.Companion.getPaymentMethodUIData(this.cache.getPaymentMethodType()).getBreadcrumbScreenName(), keys.isContractPurchase(), POSPaymentUtils.isContractPurchase(this.cache.getCart()), keys.getPaymentMethods(), this.cache.getPaymentMethodType(), keys.getServiceFeeMap(), CartPaymentUtilsKt.serviceFeesToJsonString(this.cache.getCart()), keys.getServiceFeeTotalAmount(), CartPaymentUtilsKt.totalServiceFees(this.cache.getCart())));
    }

    /**
     * An existing contract cart carries no class, appointment or enrollment, so the header stays
     * hidden. Because cartPackage is set, isCartTemporary is false and the cart is not abandoned
     * when the screen closes.
     */
    public static Intent createCartIntent(Context context, CartPackage cartPackage, String region) {
        Intent intent = new Intent(context, POSCheckoutActivity.class);
        intent.putExtra("ShoppingCart.ARG_CONTRACT", JsonUtils.toJson(cartPackage));
        intent.putExtra("ShoppingCart.ARG_REGION", region);
        return intent;
    }

    /**
     * Called twice from onCreate, first with the intent extras and then with the saved state, so
     * saved values replace the extras. productId is only assigned when its key is present, so a
     * missing key does not turn it into 0.
     */
    private void restoreState(Bundle bundle) {
        this.catalogItem = JsonUtils.fromJson(bundle.getString("ShoppingCart.ARG_SERVICE"), new TypeReference<CatalogItem>() {
        });
        if (bundle.containsKey("ShoppingCart.ARG_PRODUCT_ID")) {
            this.productId = Long.valueOf(bundle.getLong("ShoppingCart.ARG_PRODUCT_ID"));
        }
        this.catalogPackage = JsonUtils.fromJson(bundle.getString("ShoppingCart.ARG_PACKAGE"), new TypeReference<CatalogPackage>() {
        });
        this.cartPackage = JsonUtils.fromJson(bundle.getString("ShoppingCart.ARG_CONTRACT"), new TypeReference<CartPackage>() {
        });
        this.classObject = bundle.getParcelable("ShoppingCart.ARG_CLASS");
        this.appointment = bundle.getParcelable("ShoppingCart.ARG_APPOINTMENT");
        this.enrollment = bundle.getParcelable("ShoppingCart.ARG_ENROLLMENT");
        this.uploadsOngoing = bundle.getBoolean(SAVED_UPLOADS_ONGOING_KEY, false);
        this.region = bundle.getString("ShoppingCart.ARG_REGION");
    }

    public static Intent createPackageIntent(Context context, CatalogPackage catalogPackage, ClassTypeObject classTypeObject, Appointment appointment, ClassSchedule classSchedule, String region) {
        Intent intent = new Intent(context, POSCheckoutActivity.class);
        intent.putExtra("ShoppingCart.ARG_PACKAGE", JsonUtils.toJson(catalogPackage));
        return putCommonExtras(intent, classTypeObject, appointment, classSchedule, region);
    }

    private void clearPaymentInProgress() {
        this.paymentInProgress = false;
        this.progressDialogHelper.dismiss();
    }

    /**
     * The casts to Parcelable select the Parcelable overload of putExtra for the appointment and
     * enrollment; restoreState reads them back with getParcelable.
     */
    private static Intent putCommonExtras(Intent intent, ClassTypeObject classTypeObject, Appointment appointment, ClassSchedule classSchedule, String region) {
        intent.putExtra("ShoppingCart.ARG_CLASS", classTypeObject);
        intent.putExtra("ShoppingCart.ARG_APPOINTMENT", (Parcelable) appointment);
        intent.putExtra("ShoppingCart.ARG_ENROLLMENT", (Parcelable) classSchedule);
        intent.putExtra("ShoppingCart.ARG_REGION", region);
        return intent;
    }

    /**
     * A null region is logged as an empty string, and the connect user id is parsed with
     * toIntOrNull, so a non-numeric id is passed as null.
     */
    private void logCartEvent(String status, String analyticsRegion, String errorMessage) {
        AnalyticsTracker.logCheckout("Cart", analyticsRegion == null ? "" : analyticsRegion, status, kotlin.text.StringsKt.toIntOrNull(this.checkoutViewModel.getValue().getPaymentIntent().getConnectUserId()), this.cache.getCart(), this.locale, errorMessage);
    }

    /**
     * The product name comes from the catalog item, then the catalog package, then the contract's
     * catalog package, and may be null. The first name is passed only when no appointment or
     * enrollment is involved. After authentication the standard checkout metric is canceled and a
     * success dialog is shown, whose dismissal finishes with 555; otherwise the result 555 carries
     * the name and first name and the screen finishes.
     */
    private void showConfirmationOrFinish() {
        String name;
        CatalogItem catalogItem = this.catalogItem;
        if (catalogItem != null) {
            name = catalogItem.getName();
        } else {
            CatalogPackage catalogPackage = this.catalogPackage;
            if (catalogPackage != null) {
                name = catalogPackage.getName();
            } else {
                CartPackage cartPackage = this.cartPackage;
                if (cartPackage != null) {
                    name = cartPackage.getCatalogPackage().getName();
                } else {
                    name = null;
                }
            }
        }
        String firstName = (this.appointment == null && this.enrollment == null) ? this.userViewModel.getValue().getFirstName().getValue() : null;
        if (this.scaPending) {
            if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
                MetricsRegistry.INSTANCE.cancelMetric(MetricsName.CHECKOUT_STANDARD);
            }
            DialogUtils.createPurchaseSuccessDialog(this, getSupportFragmentManager(), MessageDialog.class.getSimpleName(), dialog -> finishWithSuccess(dialog), name, firstName).show(getSupportFragmentManager(), MessageDialog.class.getName());
        } else {
            Intent intent = new Intent();
            intent.putExtra("ShoppingCart.ARG_PRODUCT_NAME", name);
            intent.putExtra("ShoppingCart.ARG_USER_FIRST_NAME", firstName);
            setResult(555, intent);
            finish();
        }
    }

    /**
     * A blocked location always gets the legal text with clickable links, whatever the amount due.
     * Otherwise the disclaimer only shows while something is still due, for example a 50.00 total
     * with 30.00 on a card leaves 20.00 due and shows the alternate or standard disclaimer; with
     * the whole total on cards it is hidden.
     */
    private void updateDisclaimer() {
        if (FlagsUtilsClassKt.isLocationBlockedForUser(this)) {
            this.buyMessageText.setVisibility(View.VISIBLE);
            this.buyMessageText.setMovementMethod(LinkMovementMethod.getInstance());
            this.buyMessageText.setLinkTextColor(getResources().getColor(R.color.info_dark));
            this.buyMessageText.setText(Html.fromHtml(getString(R.string.contract_checkout_legal), Html.FROM_HTML_MODE_LEGACY));
            return;
        }
        if (getAmountDue().compareTo(BigDecimal.ZERO) > 0) {
            this.buyMessageText.setVisibility(View.VISIBLE);
            this.buyMessageText.setText(CartPaymentActions.INSTANCE.hasAlternatePayment(this.cache) ? getString(R.string.pos_checkout_alternate_disclaimer) : getString(R.string.pos_checkout_micro));
            return;
        }
        this.buyMessageText.setVisibility(View.GONE);
    }

    /**
     * The amount still due is the cart total minus whatever the consumption map assigns to the
     * CreditCard type; for example a 50.00 total with 30.00 on a card gives 20.00. It requires a
     * loaded cart.
     */
    private BigDecimal getAmountDue() {
        return getCartTotal().subtract(POSPaymentUtils.getAmountByType(this.cache.getConsumptionMap().getConsumptionMap(), "CreditCard", true));
    }

    /**
     * The row shows the account credit's full balance, or zero when there is no account credit,
     * until the credit is in the consumption map; from then on it shows the amount actually used.
     * bindBalanceRow hides the row when that amount is zero and the credit is not applied.
     */
    private void updateAccountBalanceRow() {
        boolean storedBalanceHidden = CartPaymentActions.INSTANCE.isStoredBalanceHidden(this.cache);
        this.accountBalanceLayout.setVisibility(storedBalanceHidden ? View.GONE : View.VISIBLE);
        if (storedBalanceHidden) {
            return;
        }
        PaymentMethod accountCredit = POSPaymentUtils.findAccountCredit(this.cache.getPaymentMethods());
        boolean creditConsumed = POSPaymentUtils.findAccountCredit(this.cache.getConsumptionMap().getPaymentMethods()) != null;
        BigDecimal balance = accountCredit != null ? accountCredit.getBalance() : BigDecimal.ZERO;
        if (creditConsumed) {
            balance = this.cache.getConsumptionMap().getAmount2(accountCredit);
        }
        bindBalanceRow(this.accountBalanceLayout, this.accountBalanceText, this.accountBalanceAmountText, R.string.account_credit_label, balance, creditConsumed);
        setupAccountCreditDialog();
        this.accountBalanceLayout.setOnClickListener(view -> onPaymentMethodClick(view));
    }

    /**
     * Checks the contract first, then the catalog item, then the catalog package. Only when a
     * product id was given does it fall back to the first cart item's name, and it returns null
     * when that cart is missing or empty.
     */
    private String getItemName() {
        CartPackage cartPackage = this.cartPackage;
        if (cartPackage != null) {
            return cartPackage.getCatalogPackage().getName();
        }
        CatalogItem catalogItem = this.catalogItem;
        if (catalogItem != null) {
            return catalogItem.getName();
        }
        CatalogPackage catalogPackage = this.catalogPackage;
        if (catalogPackage != null) {
            return catalogPackage.getName();
        }
        if (this.productId == null || this.cache.getCart() == null || this.cache.getCart().getItems().isEmpty()) {
            return null;
        }
        return this.cache.getCart().getItems().get(0).getItem().getName();
    }

    /**
     * The confirmation dialog is looked up or created again on every call, so its confirm listener
     * always points at this activity instance; confirming applies the account credit and submits.
     */
    private void setupAccountCreditDialog() {
        this.accountCreditConfirmDialog = DialogUtils.showConfirmDialog(getSupportFragmentManager(), "ACCOUNT_CREDIT_CONFIRMATION_DIALOG_TAG", R.string.message_account_credit_usage, new TodaysTotalDialogFragment.OnButtonClickListener<TodaysTotalDialogFragment<?>>() {
            @Override
            public void onClick(TodaysTotalDialogFragment<?> dialog, View view) {
                dialog.dismiss();
                POSCheckoutActivity.this.completeWithAccountCredit();
            }
        });
    }

    /**
     * Only non-contract carts can show a quantity, taken from the first cart item; a quantity of
     * 1, or a missing or empty cart, gives null so the row is hidden. A quantity of 3 gives the
     * formatted label with 3.
     */
    private String getQuantityLabel() {
        int quantity;
        if (this.cartPackage == null && this.cache.getCart() != null && !this.cache.getCart().getItems().isEmpty()) {
            quantity = this.cache.getCart().getItems().get(0).getQuantity();
        } else {
            quantity = 1;
        }
        if (quantity != 1) {
            return getString(R.string.pos_quantity, Integer.valueOf(quantity));
        }
        return null;
    }

    /**
     * The dialog is told whether this is a contract purchase; its confirm button opens the
     * add-card screen with request code 444.
     */
    private void setupAddCardDialog() {
        this.addCardDialog = DialogUtils.createAddCardDialog(getSupportFragmentManager(), this.cartPackage != null, "ADD_A_CARD_DIALOG_TAG");
        this.addCardDialog.setOnConfirm((dialog, view) -> onAddCardClick((TodaysTotalDialogFragment) dialog, view));
    }

    /**
     * Adds up every item discount that points at the promo code's discount item. For example, two
     * items discounted by 5.00 and 2.50 through the promo give 7.50; without a promo the result is
     * zero.
     */
    private BigDecimal getPromoDiscountTotal() {
        CartDiscountItem promoDiscount = POSPaymentUtils.findPromoCodeDiscount(this.cache.getCart());
        if (promoDiscount == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (CartItem cartItem : this.cache.getCart().getItems()) {
            for (CartItemDiscount cartItemDiscount : cartItem.getPricing().getDiscounts()) {
                if (cartItemDiscount.getCartDiscountItemId().equals(promoDiscount.getId())) {
                    total = total.add(cartItemDiscount.getAmount());
                }
            }
        }
        return total;
    }

    /**
     * Runs once in onCreate, when the cart may not exist yet, and again after each cart load. A
     * null name leaves the previous text in place. The contract summary is bound only for contract
     * carts, using the autopay price.
     */
    private void updateItemSummary() {
        String itemName = getItemName();
        String quantityLabel = getQuantityLabel();
        if (itemName != null) {
            this.cartText.setText(itemName);
        }
        if (quantityLabel != null) {
            this.quantityText.setVisibility(View.VISIBLE);
            this.quantityText.setText(quantityLabel);
        } else {
            this.quantityText.setVisibility(View.GONE);
        }
        this.contractSummary.setVisibility(this.cartPackage != null ? View.VISIBLE : View.GONE);
        CartPackage cartPackage = this.cartPackage;
        if (cartPackage != null) {
            this.contractSummary.setContractTemplate(cartPackage.getCatalogPackage().getContractTemplate(), this.cartPackage.getPricing().getAutopayPrice(), this.locale, this.cache.getPaymentConfiguration(), null);
        }
    }

    private String getScaReturnUrl() {
        return new Uri.Builder().scheme("exampleapp").authority("checkout.example").appendPath("checkout").appendPath("sca").build().toString();
    }

    /**
     * Reuses a dialog the fragment manager restored after recreation, but sets the confirm
     * listener again each time, because the listener belongs to the activity instance. Try again
     * dismisses the dialog and fetches the payment configuration again.
     */
    private void setupCartFailureDialog() {
        this.cartFailureDialog = (TodaysTotalDialogFragment) getSupportFragmentManager().findFragmentByTag("CART_FAILURE_DIALOG_TAG");
        if (this.cartFailureDialog == null) {
            TodaysTotalDialogFragment<TodaysTotalDialogFragment<?>> dialog = new TodaysTotalDialogFragment<>();
            dialog.setMessage(R.string.generic_messsage_cart_error);
            dialog.setNegativeText(android.R.string.cancel);
            dialog.setPositiveText(R.string.try_again);
            dialog.setFragmentTag("CART_FAILURE_DIALOG_TAG");
            this.cartFailureDialog = dialog;
        }
        this.cartFailureDialog.setOnConfirm((dialog, view) -> onCartFailureRetry((TodaysTotalDialogFragment) dialog, view));
    }

    /**
     * Needs a loaded cart; it is only called from updateTotals, after the cart is set.
     */
    private BigDecimal getSubtotal() {
        return this.cache.getCart().getTotals().getSub();
    }

    /**
     * The row is visible when the balance is above zero or the payment is applied. A 12.00 balance
     * that isn't applied shows the balance subtext with 12.00 and hides the amount; once applied,
     * the subtext reads applied and the amount shows the formatted value.
     */
    private void bindBalanceRow(View row, TextView labelText, TextView amountText, @StringRes int labelRes, BigDecimal balance, boolean applied) {
        boolean hasBalance = balance.compareTo(BigDecimal.ZERO) > 0;
        String formattedBalance = this.currencyFormat.format(balance);
        row.setVisibility((hasBalance || applied) ? View.VISIBLE : View.GONE);
        String label = getString(labelRes);
        String subtext = getString(R.string.applied);
        if (!applied) {
            subtext = getString(R.string.balance, formattedBalance);
        }
        labelText.setText(DialogUtils.formatLabelWithSubtext(this, label, subtext, getResources().getDimensionPixelSize(R.dimen.subtext_font_size), false, R.color.secondaryTextColor));
        // The first drawable is shown when the balance is applied, the second when it can be added
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(labelText, this.utilities.getTintedDrawable(this, applied ? R.drawable.ic_check_mark : R.drawable.ic_add, applied ? R.color.secondaryTextColor : R.color.successAction), null, null, null);
        amountText.setVisibility(applied ? View.VISIBLE : View.GONE);
        amountText.setText(getString(R.string.applied_amount_format, formattedBalance));
    }

    private BigDecimal getCartTotal() {
        return this.cache.getCart().getTotals().getTotal();
    }

    private void setupDialogs() {
        setupCartFailureDialog();
    }

    /**
     * On success paymentInProgress stays true and checkout runs with the payment marked as taken.
     * On cancellation the server-side payment intent is canceled when its id is returned. With no
     * status extra the progress is cleared. FAILED and TIMED_OUT show a red message naming the
     * selected method and set paymentFailedOrTimedOut, while CANCELED shows a dialog. Any other
     * result code changes nothing.
     */
    private void onWebPaymentResult(ActivityResult activityResult) {
        Intent data = activityResult.getData();
        if (activityResult.getResultCode() == RESULT_OK) {
            AppLogger.tag("Stripe_WebPayment_Logs").debug("Payment is successful. Proceeding with checkout.");
            this.paymentInProgress = true;
            ensureProgressShown();
            startCheckout(true);
            return;
        }
        if (activityResult.getResultCode() == RESULT_CANCELED) {
            AppLogger.tag("Stripe_WebPayment_Logs").debug("Payment Process Cancelled or Failed.");
            handlePaymentIntentCancelled(data);
            PaymentStatus paymentStatus = activityResult.getData() != null ? activityResult.getData().getParcelableExtra("extra_payment_status") : null;
            if (paymentStatus == null) {
                clearPaymentInProgress();
                return;
            }
            PaymentStatus.Status status = paymentStatus.getStatus();
            this.buyMessageText.setVisibility(View.GONE);
            if (status == PaymentStatus.Status.FAILED || status == PaymentStatus.Status.TIMED_OUT) {
                this.paymentFailedOrTimedOut = true;
                this.buySubMessageText.setText(getString(status == PaymentStatus.Status.FAILED ? R.string.apm_checkout_failed : R.string.apm_checkout_timed_out, this.cache.getSelectedPaymentMethod().getName()));
                this.buySubMessageText.setTextColor(getResources().getColor(R.color.substituteRed, null));
                this.buySubMessageText.setVisibility(View.VISIBLE);
            } else if (status == PaymentStatus.Status.CANCELED) {
                showPaymentFailureDialog();
            }
            clearPaymentInProgress();
        }
    }

    /**
     * While gift cards are in the consumption map, the row shows the balance the cart actually
     * applies. Before that it shows the total balance of all GiftCard methods, so the user can see
     * what is available.
     */
    private void updateGiftCardRow() {
        boolean storedBalanceHidden = CartPaymentActions.INSTANCE.isStoredBalanceHidden(this.cache);
        this.addGiftCardText.setVisibility(storedBalanceHidden ? View.GONE : View.VISIBLE);
        this.giftCardAppliedLayout.setVisibility(storedBalanceHidden ? View.GONE : View.VISIBLE);
        if (storedBalanceHidden) {
            return;
        }
        boolean giftCardsConsumed = !POSPaymentUtils.findGiftCards(this.cache.getConsumptionMap().getPaymentMethods()).isEmpty();
        BigDecimal totalAppliedGiftCardBalance = giftCardsConsumed ? this.cache.getCart().getTotalAppliedGiftCardBalance() : POSPaymentUtils.getTotalBalance(this.cache.getPaymentMethods(), "GiftCard");
        bindBalanceRow(this.giftCardAppliedLayout, this.giftCardAppliedText, this.giftCardAmountText, R.string.gift_card_label, totalAppliedGiftCardBalance, giftCardsConsumed);
        setupGiftCardDialog();
        this.giftCardAppliedLayout.setOnClickListener(view -> onGiftCardAppliedClick(view));
    }

    /**
     * Positive only while part of the total isn't covered by credit cards, as computed by
     * getAmountDue.
     */
    private boolean hasBalanceDue() {
        return getAmountDue().compareTo(BigDecimal.ZERO) > 0;
    }

    private void setupGiftCardDialog() {
        this.giftCardConfirmDialog = DialogUtils.showConfirmDialog(getSupportFragmentManager(), "GIFT_CARD_CONFIRMATION_DIALOG_TAG", R.string.message_gift_card_usage, new TodaysTotalDialogFragment.OnButtonClickListener<TodaysTotalDialogFragment<?>>() {
            @Override
            public void onClick(TodaysTotalDialogFragment<?> dialog, View view) {
                dialog.dismiss();
                POSCheckoutActivity.this.completeWithGiftCard();
            }
        });
    }

    /**
     * Only contract carts can have autopay, and only an autopay price above zero counts.
     */
    private boolean hasAutopay() {
        CartPackage cartPackage = this.cartPackage;
        return cartPackage != null && cartPackage.getPricing().getAutopayPrice().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * The header is shown only for a class, appointment or enrollment, and it is initialized from
     * the first of these that is set, in that order.
     */
    private void updateHeader() {
        this.itemHeader.setVisibility(hasPurchaseItem() ? View.VISIBLE : View.GONE);
        this.itemHeader.inflate();
        if (this.classObject != null) {
            this.itemHeader.initWithClass(this.classObject);
            return;
        }
        Appointment appointment = this.appointment;
        if (appointment != null) {
            this.itemHeader.initWithAppointment(appointment);
            return;
        }
        ClassSchedule classSchedule = this.enrollment;
        if (classSchedule != null) {
            this.itemHeader.initWithEnrollment(classSchedule);
        }
    }

    /**
     * Google Pay is set up only when a publishable key is found. Stripe's PaymentConfiguration is
     * initialized with it before the launcher is built, and the readiness callback decides whether
     * the payment selection screen may offer Google Pay.
     */
    private void setupGooglePay() {
        String publishableKey = new StripeKeyManager(this).getPublishableKey("GooglePay", "production");
        if (publishableKey != null) {
            com.stripe.android.PaymentConfiguration.init(this, publishableKey);
            this.googlePayLauncher = new GooglePayLauncher(this, this.checkoutViewModel.getValue().createGooglePayLauncherConfig(this), isReady -> setPaymentSelectionAllowed(isReady), result -> onGooglePayResult(result));
            observeGooglePay();
        }
    }

    private boolean hasPurchaseItem() {
        return !(this.classObject == null && this.appointment == null && this.enrollment == null);
    }

    /**
     * A promo counts as applied only when the discount item carries a PromoCode property. In that
     * case the add row is hidden and the applied row shows the code and the summed promo discount.
     */
    private void updatePromoRow() {
        CartDiscountItem promoDiscount = POSPaymentUtils.findPromoCodeDiscount(this.cache.getCart());
        String promoCode = promoDiscount != null ? promoDiscount.getCatalogDiscountItem().getProperties().get("PromoCode") : null;
        boolean promoApplied = promoCode != null;
        this.promoAppliedLayout.setVisibility(promoApplied ? View.VISIBLE : View.GONE);
        this.promoCodeAddText.setVisibility(promoApplied ? View.GONE : View.VISIBLE);
        if (promoApplied) {
            this.promoAppliedAmountText.setText(getString(R.string.applied_amount_format, this.currencyFormat.format(getPromoDiscountTotal())));
            this.promoAppliedText.setText(DialogUtils.formatLabelWithSubtext(this, promoCode, getString(R.string.applied), 12, true, R.color.secondaryTextColor));
        }
    }

    /**
     * An empty entry just closes the dialog. Otherwise the add gift card metric starts and the
     * number is looked up; the answer arrives in onPaymentMethodSelected or
     * onPaymentMethodFailure. The text is cleared so the dialog opens empty next time.
     */
    private void onGiftCardEntered(InputDialogFragment inputDialogFragment, View view) {
        String giftCardNumber = inputDialogFragment.getText();
        if (!TextUtils.isEmpty(giftCardNumber)) {
            if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
                MetricsRegistry.INSTANCE.startMetricMeasure(System.currentTimeMillis(), MetricsName.ADD_GC, null);
            }
            ensureProgressShown();
            this.presenter.loadPaymentMethod(giftCardNumber);
        }
        inputDialogFragment.setText(null);
        inputDialogFragment.dismiss();
    }

    private void onGiftCardClick(View view) {
        this.giftCardDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Account credit counts as zero when the consumption map has no amount for it. Service fees
     * are shown only when the service fee flag is on and the cart has fees. The web payment
     * message is skipped once after a failure, because paymentFailedOrTimedOut keeps the failure
     * text, and that flag is cleared here. For contract carts the today's total dialog is reused
     * by tag or created with the cart's message.
     */
    public void updateTotals() {
        BigDecimal amountDue = getAmountDue();
        BigDecimal subtotal = getSubtotal();
        BigDecimal tax = this.cache.getCart().getTotals().getTax();
        BigDecimal discount = this.cache.getCart().getTotals().getDiscount();
        PaymentMethod accountCredit = POSPaymentUtils.findAccountCredit(this.cache.getPaymentMethods());
        BigDecimal accountCreditAmount = this.cache.getConsumptionMap().getAmount2(accountCredit) != null ? this.cache.getConsumptionMap().getAmount2(accountCredit) : BigDecimal.ZERO;
        this.totalsRow.setTotals(amountDue, subtotal, tax, discount, accountCreditAmount, this.cache.getCart().getTotalAppliedGiftCardBalance(), this.cache.getPaymentConfiguration());
        if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled() && this.cache.getCart().getServiceFees() != null && !this.cache.getCart().getServiceFees().isEmpty()) {
            bindServiceFees(this.cache.getCart().getServiceFees());
        } else {
            this.totalsRow.recyclerViewServiceFeeWithTax.setVisibility(View.GONE);
            this.totalsRow.recyclerViewServiceFeeWithOutTax.setVisibility(View.GONE);
        }
        this.totalsRow.setInfoIcon(this.cartPackage != null && CartItemUtil.hasOneTimeItems(this.cache.getCart(), this.cartPackage));
        if (!this.paymentFailedOrTimedOut && CartPaymentUtilsKt.isWebPayEnabled(this.featureFlagsLazy.getValue().invoke(Unit.INSTANCE))) {
            this.buySubMessageText.setVisibility(View.GONE);
            updateDisclaimer();
            if (this.cache.getSelectedPaymentMethod() != null && (this.cache.getSelectedPaymentMethod().isPayNow() || this.cache.getSelectedPaymentMethod().isWeChatPAY())) {
                this.buySubMessageText.setVisibility(View.VISIBLE);
                this.buySubMessageText.setText(getString(R.string.apm_message_for_polling, Integer.valueOf(FlagsUtilsClassKt.getStripePollingParameters().getPollingMinutes()), getString(R.string.bma_app_name)));
                this.buySubMessageText.setTextColor(getResources().getColor(R.color.bma_black, null));
            }
        }
        this.paymentFailedOrTimedOut = false;
        if (this.cartPackage != null) {
            this.totalsDialog = (TodaysTotalDialogFragment) getSupportFragmentManager().findFragmentByTag("TODAYS_TOTAL_DIALOG_TAG");
            if (this.totalsDialog == null) {
                TodaysTotalDialogFragment<TodaysTotalDialogFragment<?>> dialog = new TodaysTotalDialogFragment<>();
                dialog.setFragmentTag("TODAYS_TOTAL_DIALOG_TAG");
                dialog.setMessage(POSPaymentUtils.getTodaysTotalMessage(this.cache.getCart()));
                dialog.setPositiveText(android.R.string.ok);
                this.totalsDialog = dialog;
            }
            this.totalsRow.getTodaysTotalLabel().setOnClickListener(view -> onTodaysTotalClick(view));
        }
    }

    /**
     * Reuses a restored dialog by tag and does nothing if it is already visible, so two errors in
     * a row show one dialog.
     */
    private void showCheckoutFailure() {
        TodaysTotalDialogFragment todaysTotalDialogFragment = (TodaysTotalDialogFragment) getSupportFragmentManager().findFragmentByTag("CHECKOUT_FAILURE_DIALOG_TAG");
        if (todaysTotalDialogFragment == null) {
            TodaysTotalDialogFragment<TodaysTotalDialogFragment<?>> dialog = new TodaysTotalDialogFragment<>();
            dialog.setPositiveText(android.R.string.ok);
            dialog.setLabel(R.string.error_checkout_failed_title);
            dialog.setMessage(R.string.error_checkout_failed_message);
            dialog.setFragmentTag("CHECKOUT_FAILURE_DIALOG_TAG");
            todaysTotalDialogFragment = dialog;
        }
        if (todaysTotalDialogFragment.isVisible()) {
            return;
        }
        todaysTotalDialogFragment.showDialog(getSupportFragmentManager());
    }

    /**
     * Hides the keyboard first. An empty code just closes the dialog. Otherwise the add promo code
     * metric starts and the code is submitted; the presenter then reports the cart update.
     */
    private void onPromoCodeEntered(InputDialogFragment inputDialogFragment, View view) {
        KeyboardUtils.hideKeyboard(view.getContext(), view);
        String promoCode = inputDialogFragment.getText();
        if (!TextUtils.isEmpty(promoCode)) {
            if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
                MetricsRegistry.INSTANCE.startMetricMeasure(System.currentTimeMillis(), MetricsName.ADD_PROMO_CODE, null);
            }
            ensureProgressShown();
            this.presenter.submitDiscountPayment(promoCode, this.cache);
        }
        inputDialogFragment.setText(null);
        inputDialogFragment.dismiss();
    }

    /**
     * Confirming the warning runs the free checkout.
     */
    private void showZeroTotalWarning() {
        new CustomAlertDialog().show(new ZeroTotalDialogConfig(this), () -> submitAfterAuthentication());
    }

    private void onPromoClick(View view) {
        this.promoCodeDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Does nothing when the helper is null, which it is after onDestroy, or when progress is
     * already showing, so callers can call it repeatedly without stacking dialogs.
     */
    private void ensureProgressShown() {
        DialogHelper dialogHelper = this.progressDialogHelper;
        if (dialogHelper == null || dialogHelper.isShowing()) {
            return;
        }
        this.progressDialogHelper.showProgress();
    }

    /**
     * Tapping the applied promo row removes the promo discount from the cart.
     */
    private void onPromoAppliedClick(View view) {
        ensureProgressShown();
        this.presenter.removeDiscountItem(POSPaymentUtils.findPromoCodeDiscount(this.cache.getCart()));
    }

    /**
     * The message comes from the consumption map and is set when the dialog is created; a dialog
     * found by tag is shown as it is.
     */
    private void showErrorDialog() {
        String message = POSPaymentUtils.getPaymentErrorMessage(this, this.cache.getConsumptionMap());
        this.errorDialog = (TodaysTotalDialogFragment) getSupportFragmentManager().findFragmentByTag("ERROR_DIALOG_TAG");
        if (this.errorDialog == null) {
            TodaysTotalDialogFragment<TodaysTotalDialogFragment<?>> dialog = new TodaysTotalDialogFragment<>();
            dialog.setMessage(message);
            dialog.setPositiveText(android.R.string.ok);
            dialog.setFragmentTag("ERROR_DIALOG_TAG");
            this.errorDialog = dialog;
        }
        this.errorDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Stops the alternate payment metric and hands the client secret to the matching Stripe flow.
     * PaymentSheet and Google Pay configurations need paymentSheet or googlePayLauncher to exist,
     * which onCreate only creates when their flags are on and, for Google Pay, a key is found.
     */
    private void handlePaymentConfiguration(StripeConfiguration stripeConfiguration) {
        this.progressDialogHelper.dismiss();
        if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
            MetricsRegistry.INSTANCE.stopMetricMeasure(System.currentTimeMillis(), MetricsName.CHECKOUT_APM);
        }
        if (stripeConfiguration instanceof StripeConfiguration.StripeGatewayConfiguration) {
            StripeConfiguration.StripeGatewayConfiguration stripeGatewayConfiguration = (StripeConfiguration.StripeGatewayConfiguration) stripeConfiguration;
            this.paymentSheet.presentWithPaymentIntent(stripeGatewayConfiguration.getStripeGatewayClientSecret(), stripeGatewayConfiguration.getStripeConfiguration());
            return;
        }
        if (stripeConfiguration instanceof StripeConfiguration.GooglePayConfiguration) {
            this.googlePayLauncher.presentForPaymentIntent(((StripeConfiguration.GooglePayConfiguration) stripeConfiguration).getGooglePayClientSecret());
        } else if (stripeConfiguration instanceof StripeConfiguration.WebPayConfiguration) {
            StripeConfiguration.WebPayConfiguration webPayConfiguration = (StripeConfiguration.WebPayConfiguration) stripeConfiguration;
            startWebPayment(webPayConfiguration.getClientSecret(), webPayConfiguration.getPublishableKey(), webPayConfiguration.getPaymentIntentId());
        }
    }

    /**
     * Try again reopens the authentication page in the custom tab; cancel finishes with result
     * 667.
     */
    private void showAuthFailedDialog(final String authenticationUrl) {
        new AlertDialogBuilder(this).setMessage(R.string.payment_authentication_failed_message).setPositiveButton(R.string.try_again, (dialog, which) -> onAuthRetry(authenticationUrl, dialog, which)).setNegativeButton(R.string.cancel_button, (dialog, which) -> onAuthCancel(dialog, which)).show();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * The view model splits the fees into a pair: the first list fills the list of fees with tax
     * and the second the list of fees without tax. A list that is empty hides its view. Tapping a
     * fee opens its details.
     */
    private void bindServiceFees(List<ServiceFee> serviceFees) {
        Pair partitionedFees = this.checkoutViewModel.getValue().partitionServiceFees(serviceFees);
        boolean hasTaxedFees = !((List) partitionedFees.getFirst()).isEmpty();
        this.totalsRow.recyclerViewServiceFeeWithTax.setVisibility(hasTaxedFees ? View.VISIBLE : View.GONE);
        if (hasTaxedFees) {
            this.totalsRow.recyclerViewServiceFeeWithTax.setAdapter(new ServiceFeeAdapter((List) partitionedFees.getFirst(), fee -> showFeeDetails(fee)));
        }
        boolean hasUntaxedFees = !((List) partitionedFees.getSecond()).isEmpty();
        this.totalsRow.recyclerViewServiceFeeWithOutTax.setVisibility(hasUntaxedFees ? View.VISIBLE : View.GONE);
        if (hasUntaxedFees) {
            this.totalsRow.recyclerViewServiceFeeWithOutTax.setAdapter(new ServiceFeeAdapter((List) partitionedFees.getSecond(), fee -> showFeeDetailsFromSecondList(fee)));
        }
    }

    /**
     * The argument isn't read. The chosen member is picked up in onResume, which compares the
     * current account id with cartAccountId.
     */
    private void openUserSelection(Boolean open) {
        Intent intent = new Intent(this, UserSelectionActivity.class);
        intent.putExtra("title_res_id", R.string.who_are_you_buying_for);
        intent.putExtra("region", "retail");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_end, R.anim.slide_out_start);
    }

    private void showPaymentFailureDialog() {
        new CustomAlertDialog().show(new PaymentCanceledDialogConfig(this), null);
    }

    /**
     * The first-name observer ignores the value. showConfirmationOrFinish reads the current value
     * later through getValue.
     */
    private static void noOp(String firstName) {
    }

    /**
     * paymentInProgress is set before launching, so onResume shows the loading message while the
     * web payment screen is in front and until its result arrives.
     */
    private void startWebPayment(String clientSecret, String publishableKey, String paymentIntentId) {
        this.paymentInProgress = true;
        this.webPaymentLauncher.launch(StripeWebViewActivity.Companion.createIntent(this, new StripePaymentData(clientSecret, publishableKey, paymentIntentId, this.cache.getSelectedPaymentMethod().getName(), POSPaymentUtils.isContractPurchase(this.cache.getCart()))));
    }

    /**
     * Returns Unit because it is used as the screenshot callback. After handing the bitmap to the
     * screenshot manager it logs a COMPLETED breadcrumb, even though the upload itself may still
     * be running.
     */
    private Unit uploadScreenshot(String siteId, Bitmap bitmap) {
        AppLogger.tag("FTCAuditLogs").info("uploadFtcScreenshot called in QuickBookDialog");
        this.screenshotManager.getValue().addScreenshotAndUpload(bitmap, this, siteId, String.valueOf(this.cartPackage.getCatalogPackage().getId()), this.cache.getCart().getId(), String.valueOf(this.checkoutViewModel.getValue().getPaymentIntent().getConnectUserId()), FTCScreenShotSource.CART_SCREEN);
        this.checkoutViewModel.getValue().logFtcBreadCrumb(FTCBreadCrumbStatus.COMPLETED, kotlin.text.StringsKt.toIntOrNull(this.checkoutViewModel.getValue().getPaymentIntent().getConnectUserId()), this.cache.getCart().getId(), Integer.valueOf(this.cartPackage.getCatalogPackage().getId()), siteId, null);
        return Unit.INSTANCE;
    }

    /**
     * Runs on every resume because onPause detaches the presenter; without it, results that arrive
     * after a pause would reach no listener.
     */
    private void attachPresenter() {
        this.presenter.setCartListener(this);
        this.presenter.setPaymentConfigListener(this);
        this.presenter.setErrorListener(this);
        this.presenter.setPaymentMethodListener(this);
    }

    private void onScaContinue(String authenticationUrl, DialogInterface dialog, int which) {
        launchCustomTab(authenticationUrl);
    }

    /**
     * Applies only when something is due, the consumption map is still empty and a last-used
     * contract payment method is found through the preference. It then replaces the consumption
     * map with a new one for the cart total and puts the whole total on that method; for example a
     * 40.00 total with an empty map gives a map with 40.00 on that method. A true result makes
     * onCartReady submit at once.
     */
    private boolean applyAccountCredit() {
        PaymentMethod lastUsedMethod = POSPaymentUtils.findLastUsedContractMethod(this.cache.getPaymentMethods(), this.cache.getSavedPayments(), this.preferences.getString(getString(R.string.last_used_contract_payment_method), null));
        if (getAmountDue().compareTo(BigDecimal.ZERO) <= 0 || !this.cache.getConsumptionMap().isEmpty() || lastUsedMethod == null) {
            return false;
        }
        this.cache.setConsumptionMap(new PaymentConsumptionMap(getCartTotal()));
        this.cache.getConsumptionMap().applyPayment(lastUsedMethod, getCartTotal());
        return true;
    }

    private void onScaCancel(DialogInterface dialog, int which) {
        finishWithResult();
    }

    /**
     * Adds the account credit to the consumption map, then submits the payments.
     */
    private void completeWithAccountCredit() {
        POSPaymentUtils.applyAccountCredit(this.cache.getPaymentMethods(), this.cache.getConsumptionMap());
        submitCheckout();
    }

    private void finishWithSuccess(DialogInterface dialog) {
        setResult(555);
        finish();
    }

    /**
     * Adds the gift cards to the consumption map, then submits the payments.
     */
    private void completeWithGiftCard() {
        POSPaymentUtils.applyGiftCards(this.cache.getPaymentMethods(), this.cache.getConsumptionMap());
        submitCheckout();
    }

    private void onCustomTabClosed(ActivityResult activityResult) {
        this.resumedFromCustomTab = true;
    }

    /**
     * Clears uploadsOngoing and hides progress, then rebinds each row from the cache.
     * updatePaymentMethods runs before updateTotals, and the add-card dialog is set up again for
     * the current cart type. The cart view is logged only once per instance.
     */
    private void refreshCheckoutViews() {
        this.uploadsOngoing = false;
        this.progressDialogHelper.dismiss();
        updatePromoRow();
        updateGiftCardRow();
        updateAccountBalanceRow();
        updateItemSummary();
        if (DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled() && this.cache.getCart() != null && this.cache.getPaymentConfiguration() != null) {
            this.contractSummary.setContractRecurringSubText(this.cache.getCart().getServiceFees() == null ? null : this.cache.getCart().getServiceFees().toArray(new ServiceFee[0]), this.cache.getPaymentConfiguration());
        }
        updatePaymentMethods();
        updateTotals();
        setupAddCardDialog();
        if (!this.cartUpdated) {
            this.checkoutViewModel.getValue().logCartView(this.cache.getCart(), this.region);
            this.cartUpdated = true;
        }
    }

    /**
     * Clearing the selected method before reloading matters because both zero-total branches in
     * onCartReady require a selected method; without this the reload would take the same branch
     * again.
     */
    private void onNoPayRequired(Boolean success) {
        this.cache.setSelectedPaymentMethod(null);
        onCartUpdated();
    }

    /**
     * Payments are submitted only when the card-added dialog is dismissed, so the confirmation
     * stays visible until the user closes it.
     */
    private void onCardAddedDismiss(DialogInterface dialog) {
        refreshNorsaTor();
    }

    private void onCartError(Unit unit) {
        this.progressDialogHelper.dismiss();
        Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * If the account credit is not yet used, a confirmation dialog asks first; if it is already in
     * the consumption map, it is applied again and the payments are submitted directly.
     */
    private void onPaymentMethodClick(View view) {
        boolean creditConsumed = POSPaymentUtils.findAccountCredit(this.cache.getConsumptionMap().getPaymentMethods()) != null;
        POSPaymentUtils.findAccountCredit(this.cache.getPaymentMethods());
        if (!creditConsumed) {
            setupAccountCreditDialog();
            this.accountCreditConfirmDialog.showDialog(getSupportFragmentManager());
        } else {
            completeWithAccountCredit();
        }
    }

    private void onAddCardClick(TodaysTotalDialogFragment dialog, View view) {
        startActivityForResult(AddPaymentCardActivity.createIntent(this, this.cache.getPaymentConfiguration(), Boolean.FALSE), 444);
        dialog.dismiss();
    }

    /**
     * Retry shows progress and fetches the payment configuration again, restarting the load chain.
     */
    private void onCartFailureRetry(TodaysTotalDialogFragment dialog, View view) {
        dialog.dismiss();
        this.progressDialogHelper.showProgress();
        this.presenter.fetchPaymentConfiguration();
    }

    /**
     * Asks for confirmation only when the gift cards are not yet used and their balance doesn't
     * cover the amount due; for example a 10.00 balance against 25.00 due asks first, while 30.00
     * against 25.00 is applied directly.
     */
    private void onGiftCardAppliedClick(View view) {
        boolean giftCardsConsumed = !POSPaymentUtils.findGiftCards(this.cache.getConsumptionMap().getPaymentMethods()).isEmpty();
        BigDecimal giftCardBalance = POSPaymentUtils.getTotalBalance(this.cache.getPaymentMethods(), "GiftCard");
        if (!giftCardsConsumed && giftCardBalance.compareTo(getAmountDue()) <= 0) {
            setupGiftCardDialog();
            this.giftCardConfirmDialog.showDialog(getSupportFragmentManager());
        } else {
            completeWithGiftCard();
        }
    }

    /**
     * With no credit card on file and the stored balance rows visible, it goes straight to adding
     * a card (request 444); otherwise it opens the payment selection screen (request 0), as the
     * change link does.
     */
    private void onNewPaymentClick(View view) {
        if (POSPaymentUtils.filterByType(this.cache.getPaymentMethods(), "CreditCard").isEmpty() && !CartPaymentActions.INSTANCE.isStoredBalanceHidden(this.cache)) {
            startActivityForResult(AddPaymentCardActivity.createIntent(this, this.cache.getPaymentConfiguration(), Boolean.FALSE), 444);
        } else {
            startActivityForResult(POSSelectPaymentsActivity.createIntent(this, this.cache, this.paymentSelectionAllowed), 0);
        }
    }

    /**
     * Result 667 tells the caller the checkout was abandoned; the standard checkout metric is
     * canceled so it isn't left running.
     */
    private void finishWithResult() {
        if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
            MetricsRegistry.INSTANCE.cancelMetric(MetricsName.CHECKOUT_STANDARD);
        }
        setResult(667);
        finish();
    }

    private void onChangePaymentClick(View view) {
        startActivityForResult(POSSelectPaymentsActivity.createIntent(this, this.cache, this.paymentSelectionAllowed), 0);
    }

    private void onTodaysTotalClick(View view) {
        this.totalsDialog.showDialog(getSupportFragmentManager());
    }

    private void bindAccountBalanceViews() {
        this.accountBalanceLayout = findViewById(R.id.layout_applied_account_balance);
        this.accountBalanceAmountText = findViewById(R.id.text_applied_account_balance_amount);
        this.accountBalanceText = findViewById(R.id.text_applied_account_balance);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this.accountBalanceText, this.utilities.getTintedDrawable(this, R.drawable.ic_add, R.color.successAction), null, null, null);
    }

    /**
     * On failure the progress is hidden and a generic error toast is shown; the method returns
     * Unit because it is the free checkout callback.
     */
    private Unit onCheckoutResult(Boolean success) {
        // The free checkout's cart is followed as a paid one is, to its finalized state.
        if (success.booleanValue()) {
            this.presenter.fetchCart();
        } else {
            this.progressDialogHelper.dismiss();
            Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }

    /**
     * A gift card dialog restored by tag is reused, but its confirm listener is set again for this
     * activity instance.
     */
    private void bindGiftCardViews() {
        this.giftCardDialog = (InputDialogFragment) getSupportFragmentManager().findFragmentByTag("GIFT_CARD_DIALOG_TAG");
        if (this.giftCardDialog == null) {
            this.giftCardDialog = new InputDialogFragment().setHint(R.string.gift_card_hint).setLabel(R.string.gift_card_label).setMessage(R.string.gift_card_message).setPositiveText(R.string.redeem).setInputType(InputType.TYPE_CLASS_TEXT).setFragmentTag("GIFT_CARD_DIALOG_TAG");
        }
        this.giftCardDialog.setOnConfirm((dialog, view) -> onGiftCardEntered(dialog, view));
        this.addGiftCardText = findViewById(R.id.text_add_gc);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this.addGiftCardText, this.utilities.getTintedDrawable(this, R.drawable.ic_add, R.color.successAction), null, null, null);
        this.addGiftCardText.setOnClickListener(view -> onGiftCardClick(view));
        this.giftCardAppliedLayout = findViewById(R.id.layout_applied_gift_card);
        this.giftCardAmountText = findViewById(R.id.text_applied_gift_card_amount);
        this.giftCardAppliedText = findViewById(R.id.text_applied_gift_card);
    }

    /**
     * Runs the free checkout for the cart and the selected identity; the result goes to
     * onCheckoutResult.
     */
    private Unit submitAfterAuthentication() {
        this.progressDialogHelper.showProgress();
        this.checkoutViewModel.getValue().submitFreeCheckout(this.cache.getCart(), this.selectedUserIdUseCase.execute().getValue(), result -> onCheckoutResult(result));
        return Unit.INSTANCE;
    }

    /**
     * A promo dialog restored by tag is reused with a fresh confirm listener. The add text gets a
     * plus icon, the applied text a check mark, and tapping the applied row removes the promo.
     */
    private void bindPromoCodeViews() {
        this.promoCodeDialog = (InputDialogFragment) getSupportFragmentManager().findFragmentByTag("PROMO_CODE_DIALOG_TAG");
        if (this.promoCodeDialog == null) {
            this.promoCodeDialog = new InputDialogFragment().setHint(R.string.promo_code_hint).setLabel(R.string.promo_code_title).setInputType(InputType.TYPE_CLASS_TEXT).setMessage(R.string.promo_code_message).setPositiveText(R.string.redeem).setFragmentTag("PROMO_CODE_DIALOG_TAG");
        }
        this.promoCodeDialog.setOnConfirm((dialog, view) -> onPromoCodeEntered(dialog, view));
        this.promoCodeAddText = findViewById(R.id.text_add_promo_code);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this.promoCodeAddText, this.utilities.getTintedDrawable(this, R.drawable.ic_add, R.color.successAction), null, null, null);
        this.promoCodeAddText.setOnClickListener(view -> onPromoClick(view));
        this.promoAppliedLayout = findViewById(R.id.layout_applied_promo_code);
        this.promoAppliedAmountText = findViewById(R.id.text_applied_promo_code_amount);
        this.promoAppliedText = findViewById(R.id.text_applied_promo_code);
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this.promoAppliedText, this.utilities.getTintedDrawable(this, R.drawable.ic_check_mark, R.color.successAction), null, null, null);
        this.promoAppliedLayout.setOnClickListener(view -> onPromoAppliedClick(view));
    }

    private void onAuthRetry(String authenticationUrl, DialogInterface dialog, int which) {
        launchCustomTab(authenticationUrl);
    }

    /**
     * The observer handles every Stripe configuration type, not only Google Pay, and is bound to
     * this activity's lifecycle.
     */
    private void observeGooglePay() {
        this.checkoutViewModel.getValue().getStripeConfigurations().observe(this, configuration -> handlePaymentConfiguration(configuration));
    }

    private void onAuthCancel(DialogInterface dialog, int which) {
        finishWithResult();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.checkout_title);
        ToolbarKt.setupBackNavigation(toolbar, view -> onBackClick(view));
    }

    /**
     * Shows details only when the fee has both a description and an extended description;
     * otherwise the tap does nothing.
     */
    private Unit showFeeDetails(ServiceFee serviceFee) {
        if (serviceFee.getDescription() != null && serviceFee.getExtendedDescription() != null) {
            new CustomAlertDialog().show(new ServiceFeeDialogConfig(this, serviceFee.getDescription(), serviceFee.getExtendedDescription()), null);
        }
        return Unit.INSTANCE;
    }

    /**
     * Binds the user header to UserViewModel; a request to show user selection opens the selection
     * screen.
     */
    private void setupUserSelection() {
        CheckoutUserBinding binding = CheckoutUserBinding.bind(findViewById(R.id.checkout_user));
        binding.setLifecycleOwner(this);
        binding.setIsEditable(Boolean.TRUE);
        binding.setViewModel(this.userViewModel.getValue());
        this.userViewModel.getValue().getShowUserSelection().observe(this, open -> openUserSelection(open));
        this.userViewModel.getValue().getFirstName().observe(this, firstName -> noOp(firstName));
    }

    private Unit showFeeDetailsFromSecondList(ServiceFee serviceFee) {
        if (serviceFee.getDescription() != null && serviceFee.getExtendedDescription() != null) {
            new CustomAlertDialog().show(new ServiceFeeDialogConfig(this, serviceFee.getDescription(), serviceFee.getExtendedDescription()), null);
        }
        return Unit.INSTANCE;
    }

    /**
     * Cancels the server-side payment intent only when the result carries a non-null payment
     * intent id.
     */
    private void handlePaymentIntentCancelled(Intent intent) {
        if (intent != null && intent.hasExtra("payment_intent_id")) {
            String paymentIntentId = intent.getStringExtra("payment_intent_id");
            if (paymentIntentId != null) {
                this.checkoutViewModel.getValue().cancelPaymentIntent(paymentIntentId);
                AppLogger.tag("Stripe_WebPayment_Logs").debug("Payment intent cancelled: %s", paymentIntentId);
            }
        }
    }

    /**
     * Runs after applyPayments; reloading the cart leads back to onCartReady with the payments
     * applied.
     */
    private void onUserChanged(Boolean success) {
        onCartUpdated();
    }

    protected void onCheckoutClick() {
        startCheckout(false);
    }

    /**
     * With paymentAlreadyTaken the step is always checkout, because PaymentSheet, Google Pay or
     * the web payment has already collected the money. Third-party steps log a breadcrumb and
     * every other step logs a started cart event. Checkout shows progress and calls
     * loadLocationSubscriber with the authentication return address. The card-required steps open
     * the add-card dialog, the third-party step fetches a Stripe key whose configuration arrives
     * through the observer, and the payment error step shows the error dialog.
     */
    protected void startCheckout(boolean paymentAlreadyTaken) {
        // Step codes: 0 checkout, 1 payment error, 4/6 card required, 7 third party payment
        int step = paymentAlreadyTaken ? POSPaymentUtils.STEP_CHECKOUT : POSPaymentUtils.getCheckoutStep(this.cache.getCart());
        if (step != POSPaymentUtils.STEP_THIRD_PARTY_PAYMENT) {
            logCartEvent("started", this.region, null);
        } else {
            AnalyticsAttributes.Keys keys = AnalyticsAttributes.Keys.INSTANCE;
            AnalyticsTracker.logFeatureBreadcrumb("Select third party payment method", this.region == null ? "" : this.region, "cart-checkout", "select", "started", CheckoutStartBreadcrumbAttributes.create(BreadcrumbAttributes.ScreenName.INSTANCE, PaymentMethodUIData.Companion.getPaymentMethodUIData(this.cache.getPaymentMethodType()).getBreadcrumbScreenName(), keys.isContractPurchase(), POSPaymentUtils.isContractPurchase(this.cache.getCart()), keys.getPaymentMethods(), this.cache.getPaymentMethodType(), keys.getServiceFeeMap(), CartPaymentUtilsKt.serviceFeesToJsonString(this.cache.getCart()), keys.getServiceFeeTotalAmount(), CartPaymentUtilsKt.totalServiceFees(this.cache.getCart())));
        }
        if (step == POSPaymentUtils.STEP_CHECKOUT) {
            ensureProgressShown();
            if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
                this.presenter.trackCheckoutStarted(this.appointment != null, this.enrollment != null);
            }
            if (hasPurchaseItem()) {
                this.pendingAction = () -> showConfirmationOrFinish();
            }
            this.presenter.loadLocationSubscriber(getScaReturnUrl());
            return;
        }
        if (step != POSPaymentUtils.STEP_PAYMENT_ERROR) {
            if (step == POSPaymentUtils.STEP_CARD_REQUIRED || step == POSPaymentUtils.STEP_CONTRACT_CARD_REQUIRED) {
                setupAddCardDialog();
                this.addCardDialog.showDialog(getSupportFragmentManager());
            } else if (step == POSPaymentUtils.STEP_THIRD_PARTY_PAYMENT) {
                if (DevelopmentFlags.PERFORMANCE_METRICS_INTRODUCTION.isEnabled()) {
                    MetricsRegistry.INSTANCE.startMetricMeasure(System.currentTimeMillis(), MetricsName.CHECKOUT_APM, null);
                }
                ensureProgressShown();
                this.checkoutViewModel.getValue().fetchStripeUIPaymentKey(this, this.selectedUserIdUseCase.execute().getValue(), this.cache.getPaymentMethodType(), this.cache.getCart(), this.userViewModel.getValue());
            }
        } else {
            showErrorDialog();
        }
    }

    /**
     * The row is shown for a contract cart that has an assigned method or an alternate payment,
     * and for other carts only while payment is owed. For example, a non-contract cart with a card
     * assigned, nothing due and no autopay hides it. The icon and text come from the alternate
     * payment first, then the contract method, then the first credit card among the assigned
     * methods; otherwise the earlier text stays.
     */
    public void updatePaymentMethods() {
        List<PaymentMethod> assignedMethods = new ArrayList<>(this.cache.getConsumptionMap().getPaymentMethods());
        boolean hasAlternatePayment = CartPaymentActions.INSTANCE.hasAlternatePayment(this.cache);
        boolean paymentOwed = hasBalanceDue() || hasAutopay();
        boolean hidePaymentMethodRow = true;
        PaymentMethod contractMethod = this.cartPackage != null ? this.cartPackage.getContractPaymentMethod() : null;
        boolean hasAssignedMethod = !(assignedMethods.isEmpty() && contractMethod == null);
        this.newPaymentMethodText.setVisibility((hasAssignedMethod || !paymentOwed || hasAlternatePayment) ? View.GONE : View.VISIBLE);
        this.newPaymentMethodText.setOnClickListener(view -> onNewPaymentClick(view));
        if (this.cartPackage != null) {
            if (hasAssignedMethod || hasAlternatePayment) {
                hidePaymentMethodRow = false;
            }
        } else if ((hasAssignedMethod && paymentOwed) || (hasAlternatePayment && paymentOwed)) {
            hidePaymentMethodRow = false;
        }
        this.paymentMethodLayout.setVisibility(hidePaymentMethodRow ? View.GONE : View.VISIBLE);
        if (hasAlternatePayment) {
            PaymentMethodUIData paymentMethodUIData = PaymentMethodUIData.Companion.getPaymentMethodUIData(this.cache.getPaymentMethodType());
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this.paymentMethodText, AppCompatResources.getDrawable(this, paymentMethodUIData.getIconResource() != null ? paymentMethodUIData.getIconResource() : POSPaymentUtils.getCardIcon(null, this)), null, null, null);
            this.paymentMethodText.setText(paymentMethodUIData.getPaymentType());
        } else if (contractMethod != null) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this.paymentMethodText, POSPaymentUtils.getDrawable(POSPaymentUtils.getCardIcon(POSPaymentUtils.getCardType(contractMethod), this), this), null, null, null);
            this.paymentMethodText.setText(getString(R.string.pos_card_format, contractMethod.getCardLastFour()));
        } else if (hasAssignedMethod && paymentOwed) {
            Iterator<PaymentMethod> it = assignedMethods.iterator();
            while (true) {
                if (it.hasNext()) {
                    PaymentMethod method = it.next();
                    if (method.isCreditCard()) {
                        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this.paymentMethodText, POSPaymentUtils.getDrawable(POSPaymentUtils.getCardIcon(POSPaymentUtils.getCardType(method), this), this), null, null, null);
                        this.paymentMethodText.setText(getString(R.string.pos_card_format, method.getCardLastFour()));
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        this.changePaymentMethodText.setOnClickListener(view -> onChangePaymentClick(view));
    }

    /**
     * Logs a failed cart event, then offers a retry through the authentication page when the
     * failure carries an authentication address, or shows the generic checkout failure.
     * paymentInProgress is cleared so the next resume reloads as usual.
     */
    @Override
    public void onCheckoutError(Exception exc) {
        logCartEvent("failed", this.region, exc.getMessage());
        this.progressDialogHelper.dismiss();
        if (exc instanceof PaymentAuthenticationFailure) {
            showAuthFailedDialog(((PaymentAuthenticationFailure) exc).getAuthenticationUrl());
        } else {
            showCheckoutFailure();
        }
        this.paymentInProgress = false;
    }

    /**
     * A 404 from the server means the gift card number was not found and shows a snackbar; errors
     * that are not server errors show a generic toast.
     */
    @Override
    public void onPaymentMethodFailure(Exception exc) {
        this.progressDialogHelper.dismiss();
        if (exc instanceof ServerError) {
            NetworkResponse networkResponse = ((ServerError) exc).networkResponse;
            if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                Snackbar snackbar = Snackbar.make(this.contentView, getString(R.string.error_invalid_gift_card_number), Snackbar.LENGTH_SHORT);
                snackbar.addCallback(this.snackbarCallback);
                snackbar.show();
                return;
            }
            return;
        }
        Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The request tracker's completion reloads the cart.
     */
    @Override
    public void onFinished() {
        onCartUpdated();
    }

    /**
     * A failed authentication finishes with result 667, as canceling does.
     */
    @Override
    public void onAuthenticationFailed() {
        finishWithResult();
    }

    @Override
    public void onPaymentConfigFailed(Exception exc) {
        this.progressDialogHelper.dismiss();
        this.cartFailureDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Logs cart problems first: fees with the service fee flag off, and a negative total when fees
     * exist. The cart, the current account id and a fresh consumption map are then stored, and the
     * contract is taken from the cart. Both automatic methods run before a branch is chosen.
     * Branches in order: submit now when the account credit was applied or no payment is required,
     * use the saved contract method, warn on a zero contract total with discounts, drop alternate
     * payments on a zero total, or show the cart.
     */
    @Override
    public void onCartReady(Cart cart) {
        if (cart.getServiceFees() != null && !cart.getServiceFees().isEmpty()) {
            if (!DevelopmentFlags.ENABLE_SERVICE_FEE_LOGIC.isEnabled()) {
                this.checkoutViewModel.getValue().logCartError(cart, this.region, this.locale, BreadCrumbErrorTypes.SERVICE_FEE_DISABLED);
            }
            if (cart.getTotals().getTotal() != null && cart.getTotals().getTotal().compareTo(BigDecimal.ZERO) < 0) {
                this.checkoutViewModel.getValue().logCartError(cart, this.region, this.locale, BreadCrumbErrorTypes.NEGATIVE_CART_TOTAL);
            }
        }
        this.checkoutViewModel.getValue().trackPaymentOutcome(cart, this.region, true);
        this.cache.setCart(cart);
        this.cartAccountId = this.familyAccount.getAccountId();
        this.cache.setConsumptionMap(new PaymentConsumptionMap(cart));
        this.cartPackage = POSPaymentUtils.getCartPackage(this.cache.getCart());
        boolean accountCreditApplied = applyAccountCredit();
        boolean savedContractMethodApplied = applySavedContractMethod();
        boolean submitNow = accountCreditApplied || !POSPaymentUtils.requiresPayment(this.cache.getCart());
        BigDecimal total = this.cache.getCart().getTotals().getTotal();
        if (submitNow) {
            this.cache.getConsumptionMap().redistribute();
            submitCheckout();
        } else if (savedContractMethodApplied) {
            submitWithStoredCard();
        } else if (POSPaymentUtils.isContractPurchase(this.cache.getCart()) && total != null && total.compareTo(BigDecimal.ZERO) < 1 && cart.getDiscounts() != null && !cart.getDiscounts().isEmpty() && this.cache.getSelectedPaymentMethod() != null) {
            showZeroTotalWarning();
        } else if (total != null && total.compareTo(BigDecimal.ZERO) < 1 && this.cache.getSelectedPaymentMethod() != null) {
            CartPaymentActions.INSTANCE.removeAlternatePayments(this.cache.getCart(), result -> onNoPayRequired(result));
        } else {
            trackOpenCheckoutMetrics();
            refreshCheckoutViews();
        }
    }

    /**
     * Called after a successful checkout. For contract purchases with audit logging enabled it
     * confirms the screenshot upload for the reported order. It logs the completed cart and the
     * client event, including whether account credit was used, purges cached passes, then runs
     * pendingAction or shows the confirmation.
     */
    @Override
    public void onCartRefreshNeeded() {
        this.paymentInProgress = false;
        if (POSPaymentUtils.isContractPurchase(this.cache.getCart()) && FlagsUtilsClassKt.isFtcAuditLogEnabled(CredentialsManager.getInstance(this).getLocationSettings()) && this.appComponent.siteId() != null && this.cartPackage != null) {
            AppLogger.tag("FTCAuditLogs").info("confirmContractUpload called in QuickBookDialog");
            this.checkoutViewModel.getValue().requestUploadConfirmation(this.appComponent.siteId(), Integer.valueOf(this.cartPackage.getCatalogPackage().getId()), this.cache.getCart().getEndUser().getUser().getId(), this.cache.getCart().getId(), this.presenter.getReportedCart().getOrderId());
        }
        Map<String, String> attributes = new HashMap<>();
        attributes.put("clientID", this.checkoutViewModel.getValue().getPaymentIntent().getConnectUserId());
        if (this.cache.getConsumptionMap() != null) {
            attributes.put("UseAccountBalance", String.valueOf(POSPaymentUtils.findAccountCredit(this.cache.getConsumptionMap().getPaymentMethods()) != null));
        }
        logCartEvent("completed", this.region, null);
        Analytics.getInstance().logEvent("CheckoutShoppingCartWithClient", attributes);
        this.progressDialogHelper.dismiss();
        this.checkoutViewModel.getValue().purgeCachedPasses();
        Runnable action = this.pendingAction;
        if (action != null) {
            action.run();
        } else {
            showConfirmationOrFinish();
        }
    }

    /**
     * Stores the configuration and its payment methods. An existing cart or contract is loaded
     * again; otherwise the purchased item is added to a new cart, which is reported through the
     * listeners.
     */
    @Override
    public void onPaymentConfigLoaded(PaymentConfiguration paymentConfiguration) {
        this.cache.setPaymentConfiguration(paymentConfiguration);
        this.cache.setPaymentMethods((ArrayList) paymentConfiguration.getPaymentMethods());
        if (this.cache.getCart() != null || this.cartPackage != null) {
            this.presenter.loadCart();
        } else {
            this.presenter.addItemToCart(this.catalogItem, this.productId, this.catalogPackage, this.enrollment, this);
        }
    }

    /**
     * Rejects gift cards that aren't available in consumer mode, or whose balance is zero or less,
     * with a snackbar. A valid card is saved to the gift card store with its balance as both
     * amount and balance, then added to the cache; only when the cache accepts it are the gift
     * cards applied and the payments submitted.
     */
    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod, String giftCardNumber) {
        if (!POSPaymentUtils.isAvailableInConsumerMode(paymentMethod)) {
            this.progressDialogHelper.dismiss();
            Snackbar snackbar = Snackbar.make(this.contentView, getString(R.string.error_not_consumer_mode_gift_card_message), Snackbar.LENGTH_SHORT);
            snackbar.addCallback(this.snackbarCallback);
            snackbar.show();
            return;
        }
        if (paymentMethod.getBalance().compareTo(BigDecimal.ZERO) <= 0) {
            this.progressDialogHelper.dismiss();
            Snackbar snackbar = Snackbar.make(this.contentView, getString(R.string.gift_card_no_money_left_error_message), Snackbar.LENGTH_SHORT);
            snackbar.addCallback(this.snackbarCallback);
            snackbar.show();
            return;
        }
        GiftCard giftCard = new GiftCard();
        giftCard.setName(this.currencyFormat.format(paymentMethod.getBalance()) + " " + getString(R.string.gift_card));
        giftCard.setNumber(giftCardNumber);
        giftCard.setAmount(NumberUtils.toDouble(paymentMethod.getBalance()));
        giftCard.setBalance(NumberUtils.toDouble(paymentMethod.getBalance()));
        giftCard.setSiteID(this.appComponent.siteId());
        giftCard.setBusinessName(((Application) getApplication()).getCurrentGym().getName());
        giftCard.setUserId(String.valueOf(this.checkoutViewModel.getValue().getPaymentIntent().getConnectUserId()));
        GiftCardStore.getInstance().save(giftCard);
        if (this.cache.addPaymentMethod(paymentMethod)) {
            completeWithGiftCard();
        } else {
            this.progressDialogHelper.dismiss();
        }
    }

    /**
     * The site id must be a numeric string, because Integer.valueOf parses it. The consumption map
     * is applied to the cart, and its callback reloads the cart.
     */
    protected void submitCheckout() {
        this.uploadsOngoing = true;
        ensureProgressShown();
        int siteId = Integer.valueOf(this.appComponent.siteId());
        POSPaymentUtils.applyPayments(this.cache.getCart(), this.cache.getConsumptionMap().getConsumptionMap(), siteId, result -> onUserChanged(result));
    }

    /**
     * Logs a failed payment outcome with no cart and offers the retry dialog.
     */
    @Override
    public void onCartFailed(Exception exc) {
        this.checkoutViewModel.getValue().trackPaymentOutcome(null, this.region, false);
        this.progressDialogHelper.dismiss();
        this.cartFailureDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Sends the cart and its consumption map to the presenter; uploadsOngoing stays set until the
     * next refreshCheckoutViews.
     */
    protected void refreshNorsaTor() {
        this.uploadsOngoing = true;
        ensureProgressShown();
        this.presenter.submitPayment(this.cache.getCart(), this.cache.getConsumptionMap().getConsumptionMap());
    }

    /**
     * Adds the contract package to the cart for the selected identity, using the contract payment
     * method set by applySavedContractMethod.
     */
    protected void submitWithStoredCard() {
        this.uploadsOngoing = true;
        ensureProgressShown();
        this.presenter.addPackageToCart(this.cartPackage, this.selectedUserIdUseCase.execute().getValue());
    }

    /**
     * Known payment errors get a specific snackbar message and any other error a generic toast.
     */
    @Override
    public void onCartPaymentFailed(Exception exc) {
        this.progressDialogHelper.dismiss();
        Integer messageRes = POSPaymentUtils.getErrorMessageRes(exc);
        if (messageRes != null) {
            Snackbar snackbar = Snackbar.make(this.contentView, messageRes, Snackbar.LENGTH_SHORT);
            snackbar.addCallback(this.snackbarCallback);
            snackbar.show();
        } else {
            Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every cart change ends in a reload, which returns through onCartReady.
     */
    @Override
    public void onCartUpdated() {
        ensureProgressShown();
        this.presenter.loadCart();
    }

    /**
     * Marks authentication as pending before asking; continue opens the authentication page in a
     * custom tab, cancel finishes with 667.
     */
    @Override
    public void onAuthenticationRedirect(final String authenticationUrl) {
        this.scaPending = true;
        new AlertDialogBuilder(this).setMessage(R.string.sca_authentication_message).setPositiveButton(R.string.button_continue, (dialog, which) -> onScaContinue(authenticationUrl, dialog, which)).setNegativeButton(android.R.string.cancel, (dialog, which) -> onScaCancel(dialog, which)).show();
    }

    /**
     * Applies only to contract purchases whose contract has no payment method yet and when a
     * last-used method is found through the preference. The method's identifier is written back to
     * the same preference key.
     */
    private boolean applySavedContractMethod() {
        PaymentMethod lastUsedMethod = POSPaymentUtils.findLastUsedContractMethod(this.cache.getPaymentMethods(), this.cache.getSavedPayments(), this.preferences.getString(getString(R.string.last_used_contract_payment_method), null));
        boolean shouldApply = !(this.cartPackage == null || lastUsedMethod == null || this.cartPackage.getContractPaymentMethod() != null || !POSPaymentUtils.isContractPurchase(this.cache.getCart()));
        if (shouldApply) {
            this.cartPackage.setContractPaymentMethod(lastUsedMethod);
            this.preferences.edit().putString(getString(R.string.last_used_contract_payment_method), this.cartPackage.getContractPaymentMethod().getUniqueIdentifier()).apply();
        }
        return shouldApply;
    }

    /**
     * Result code 48238492 carries a payment method type: it is selected in the cache and, when
     * contract payments apply, also set on the contract, and then payments are submitted. Request
     * 0 replaces the whole cache with the one the selection screen returns. Request 444 adds the
     * new card, puts the remaining total on it and shows the card-added dialog, whose dismissal
     * submits. The selection is tracked for every result, canceled ones included.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 48238492) {
            String paymentMethodType = data.getStringExtra("paymentMethodType");
            if (paymentMethodType != null) {
                POSCache posCache = this.cache;
                posCache.setSelectedPaymentMethod(CartPaymentUtilsKt.getPaymentMethodByType(paymentMethodType, posCache));
                this.checkoutViewModel.getValue().selectPaymentMethod(this.cache, paymentMethodType);
                if (CartPaymentUtilsKt.isContractPaymentEnabled() && this.cartPackage != null && POSPaymentUtils.isContractPurchase(this.cache.getCart()) && this.cache.getSelectedPaymentMethod() != null) {
                    this.cartPackage.setContractPaymentMethod(this.cache.getSelectedPaymentMethod());
                }
            }
            refreshNorsaTor();
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            // The selection screen returns a full cache, so everything the user changed there,
            // consumption map included, replaces the local state before submitting.
            this.cache = new POSCache(data.getExtras().getBundle(POSSelectPaymentsActivity.argPosCacheKey));
            refreshNorsaTor();
        } else if (requestCode == 444 && resultCode == RESULT_OK) {
            PaymentMethod paymentMethod = JsonUtils.fromJson(data.getStringExtra("ADD_CARD_EXTRA"), PaymentMethod.class);
            if (paymentMethod != null) {
                this.cache.addPaymentMethod(paymentMethod);
                this.cache.getConsumptionMap().applyRemainingTotal(paymentMethod);
                if (this.cartPackage != null && POSPaymentUtils.isContractPurchase(this.cache.getCart())) {
                    this.cartPackage.setContractPaymentMethod(paymentMethod);
                }
                this.uploadsOngoing = true;
                this.cardAddedDialog.show(getSupportFragmentManager(), "CARD_ADDED_DIALOG_TAG");
            }
        }
        this.checkoutViewModel.getValue().trackPaymentMethodSelected(this.cache.getCart(), this.cache.getConsumptionMap().getConsumptionMap(), this.region);
    }

    /**
     * The cache is read from the saved state before the extras and saved fields are restored.
     * PaymentSheet is created here because it registers for activity results and has to exist
     * before the activity starts. isCartTemporary is derived after restoreState, so a contract
     * from either bundle counts. A presenter retained from the previous instance is reused. The
     * checkout button tracks the purchase, starts checkout and, for audited contract purchases,
     * captures the screenshot.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_checkout);
        // Reading the lazy value creates the checkout view model right away, before the observers
        // below are registered.
        this.checkoutViewModel.getValue();
        this.cache = POSCache.fromBundle(savedInstanceState);
        this.currencyFormat = POSPaymentUtils.getCurrencyFormat();
        this.locale = LocationMBOSettings.getLocale(CredentialsManager.getInstance(this).getLocationSettings());
        this.appComponent = CredentialsManager.getInstance(this);
        this.progressDialogHelper = new DialogHelper(this);
        this.utilities = new DrawableUtils();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            restoreState(extras);
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        if (CartPaymentUtilsKt.isPaymentSheetEnabled(this.featureFlagsLazy.getValue().invoke(Unit.INSTANCE))) {
            this.paymentSheet = new PaymentSheet(this, result -> onPaymentSheetResult(result));
            observeGooglePay();
        }
        if (DevelopmentFlags.GOOGLEPAY.isEnabled()) {
            setupGooglePay();
        }
        this.isCartTemporary = this.cartPackage == null;
        this.presenter = (CheckoutManager) getLastCustomNonConfigurationInstance();
        if (this.presenter == null) {
            this.presenter = new CheckoutManager(this.posViewModel.getValue());
        }
        this.contentView = findViewById(android.R.id.content);
        if (hasPurchaseItem()) {
            this.itemHeader = findViewById(R.id.view_item_header_info);
            updateHeader();
        }
        setupToolbar();
        this.cartText = findViewById(R.id.text_cart);
        this.quantityText = findViewById(R.id.text_qty);
        this.contractSummary = findViewById(R.id.view_contract_details_summary);
        updateItemSummary();
        setupUserSelection();
        bindPromoCodeViews();
        bindGiftCardViews();
        bindAccountBalanceViews();
        this.newPaymentMethodText = findViewById(R.id.text_new_payment_method);
        this.paymentMethodLayout = findViewById(R.id.layout_payment_method);
        this.paymentMethodText = findViewById(R.id.text_payment_method);
        this.changePaymentMethodText = findViewById(R.id.text_change_payment_method);
        this.totalsRow = findViewById(R.id.view_totals_row);
        this.buyMessageText = findViewById(R.id.text_buy_message);
        this.buySubMessageText = findViewById(R.id.text_buy_sub_message);
        this.checkoutButton = findViewById(R.id.button_checkout);
        this.checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                POSCheckoutActivity.this.checkoutViewModel.getValue().trackCartPurchase(POSCheckoutActivity.this.cache.getCart(), POSCheckoutActivity.this.region);
                POSCheckoutActivity.this.onCheckoutClick();
                if (POSPaymentUtils.isContractPurchase(POSCheckoutActivity.this.cache.getCart()) && FlagsUtilsClassKt.isFtcAuditLogEnabled(CredentialsManager.getInstance(view.getContext()).getLocationSettings())) {
                    AppLogger.tag("FTCAuditLogs").info("captureScreenshotAndUpload called in QuickBookDialog");
                    POSCheckoutActivity.this.captureScreenshotAndUpload();
                }
            }
        });
        this.cardAddedDialog = DialogUtils.createCardAddedDialog(getSupportFragmentManager(), "CARD_ADDED_DIALOG_TAG", dialog -> onCardAddedDismiss(dialog));
        setupDialogs();
        this.checkoutViewModel.getValue().getNavigationEvents().observe(this, unit -> onCartError(unit));
    }

    /**
     * Volley errors from the request tracker are handled as cart failures.
     */
    @Override
    public void onError(VolleyError volleyError) {
        onCartFailed(volleyError);
    }

    /**
     * A temporary cart is logged as deleted and abandoned. The progress helper is set to null
     * afterwards, which turns later ensureProgressShown calls into no-ops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.isCartTemporary) {
            logCartEvent("deleted", this.region, null);
            this.presenter.abandonCart();
        }
        this.progressDialogHelper = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Detaching stops presenter callbacks while paused; results are handled again once onResume
     * registers the listeners.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.presenter.detach();
        this.progressDialogHelper.dismiss();
    }

    /**
     * Decides what a resume means. After a PaymentSheet or Google Pay result it does nothing more.
     * During a web payment it shows the loading message. After the custom tab it re-requests
     * checkout with authentication pending. If another family member was chosen, the old cart is
     * abandoned by its account id and the item is added again; otherwise restoreCheckoutState
     * runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        attachPresenter();
        if (this.returnedFromPaymentSheet) {
            this.returnedFromPaymentSheet = false;
            return;
        }
        AppLogger.tag("Stripe_WebPayment_Logs").debug("onResume of POSCheckoutActivity called.");
        if (this.paymentInProgress) {
            this.progressDialogHelper.showProgress(R.string.payment_loading_message);
        } else if (this.resumedFromCustomTab) {
            this.resumedFromCustomTab = false;
            this.scaPending = true;
            this.progressDialogHelper.showProgress();
            this.presenter.loadLocationSubscriber(getScaReturnUrl());
        } else if (this.cache.getCart() != null && !java.util.Objects.equals(this.cartAccountId, this.familyAccount.getAccountId()) && (this.catalogItem != null || this.productId != null || this.catalogPackage != null)) {
            // Another family member was chosen: they are shown, and the item goes into their cart
            // instead of the temporary one.
            this.userViewModel.getValue().reloadUsers();
            ensureProgressShown();
            // The old cart is abandoned under the account that owned it, since familyAccount
            // already reports the new account.
            this.presenter.abandonCart(this.cartAccountId);
            this.presenter.addItemToCart(this.catalogItem, this.productId, this.catalogPackage, this.enrollment, this);
        } else {
            restoreCheckoutState();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return this.presenter;
    }

    /**
     * Saves every purchase field plus the cache and uploadsOngoing, so restoreState can rebuild
     * the screen. Clearing isCartTemporary keeps onDestroy from abandoning a cart the recreated
     * activity still needs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ShoppingCart.ARG_SERVICE", JsonUtils.toJson(this.catalogItem));
        Long id = this.productId;
        if (id != null) {
            outState.putLong("ShoppingCart.ARG_PRODUCT_ID", id.longValue());
        }
        outState.putString("ShoppingCart.ARG_PACKAGE", JsonUtils.toJson(this.catalogPackage));
        outState.putString("ShoppingCart.ARG_CONTRACT", JsonUtils.toJson(this.cartPackage));
        outState.putParcelable("ShoppingCart.ARG_CLASS", this.classObject);
        outState.putParcelable("ShoppingCart.ARG_APPOINTMENT", this.appointment);
        outState.putParcelable("ShoppingCart.ARG_ENROLLMENT", this.enrollment);
        outState.putBundle(POSCache.BUNDLE_KEY, this.cache.toBundle());
        outState.putBoolean(SAVED_UPLOADS_ONGOING_KEY, this.uploadsOngoing);
        outState.putString("ShoppingCart.ARG_REGION", this.region);
        this.isCartTemporary = false;
    }
}
