/*
 * Displays a contract package's description, start date, pricing totals, item rows and fine print,
 * then leads the user through terms, signature and checkout. On a fresh start it first binds the
 * catalog package's own prices. It then abandons any existing cart, loads the payment
 * configuration and builds a cart package, and rebinds the screen with the cart's pricing.
 * Choosing a new start date rewrites the contract template's dates and re-adds the package, which
 * again rebinds the screen. Saved state keeps the cart, catalog package, payment configuration and
 * region, and clears the flag that makes onDestroy abandon the cart.
 */
package com.weldaza.fma.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.core.flags.FlagsUtilsClassKt;
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity;
import com.weldaza.fma.feature.common.navigation.ToolbarKt;
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor;
import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager;
import com.weldaza.fma.feature.ftc.data.FTCScreenShotSource;
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus;
import com.weldaza.fma.model.LocationMBOSettings;
import com.weldaza.fma.util.ScreenshotUtil;
import com.weldaza.fma.util.CalendarUtil;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.DialogUtils;
import com.weldaza.fma.views.fragments.dialogs.DatePickerDialogFragment;
import com.weldaza.fma.views.listrow.SimplePricingListRowView;
import com.weldaza.fma.views.widgets.FinePrintGenerator;
import com.weldaza.fma.views.widgets.FinePrintParam;
import com.weldaza.fma.views.widgets.MiniContractSummaryView;
import com.weldaza.fma.views.widgets.custom.TotalsRowView;
import com.weldaza.luckypunch36601.R;
import com.galrelor.android.api.sales.model.HttpResponseMessage;
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration;
import com.galrelor.android.api.sales.model.pos.AddPackageToCartRequest;
import com.galrelor.android.api.sales.model.pos.cart.CartAbandonReason;
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem;
import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate;
import com.galrelor.android.api.sales.model.pos.catalog.ItemMetadataTemplate;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage;
import com.galrelor.connect.utils.POSPaymentUtils;
import com.galrelor.connect.utils.time.FastDateFormat;
import com.galrelor.domain.pos.util.CartItemUtil;

import app.analytics.BreadCrumbLogger;
import analytics.AnalyticsTracker;
import logging.AppLogger;
import norsator.VolleyErrorParser;
import payments.PaymentIntentApi;
import credentials.CredentialsManager;
import metadata.ItemMetadataHelper;
import dialog.TodaysTotalDialogFragment;
import codec.StringCodec;
import json.JsonUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

/**
 * Shows the details of a contract package before it is signed and checked out.
 */
public class ContractDetailsActivity extends BmaAppCompatActivity {

    /**
     * Keys shared by the launching intent and the saved-state bundle. BUNDLE_KEY_CONTRACT holds a
     * CatalogPackage in the intent but a CartPackage in saved state; both are JSON run through
     * StringCodec.
     */
    private static final String BUNDLE_KEY_CONTRACT = "BUNDLE_KEY_CONTRACT";
    private static final String REGION = "REGION";
    private static final String BUNDLE_KEY_ORIGINAL_CATALOGPACKAGE = "BUNDLE_KEY_ORIGINAL_CATALOGPACKAGE";
    /**
     * Unlike the package keys, the payment configuration is stored as plain JSON with no
     * StringCodec step.
     */
    private static final String SAVED_INSTANCE_STATE_PAYMENT_CONFIGURATION = "SAVED_INSTANCE_STATE_PAYMENT_CONFIGURATION";

    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; whatever checkout returns is handed to onCheckoutResult.
     */
    private final ActivityResultLauncher<Intent> checkoutLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onCheckoutResult);
    /**
     * Replaced from the intent on a fresh start or from the bundle on restore, then passed on to
     * checkout and to analytics.
     */
    private String region = "";

    /**
     * Serializes the catalog package to JSON, encodes it with StringCodec and adds the region;
     * onCreate reverses both steps. A package without a contract template makes onCreate throw.
     */
    public static Intent createIntent(Context context, CatalogPackage contract, String region) {
        Intent intent = new Intent(context, ContractDetailsActivity.class);
        intent.putExtra(BUNDLE_KEY_CONTRACT, StringCodec.encode(JsonUtils.toJson(contract)));
        intent.putExtra(REGION, region);
        return intent;
    }

    /**
     * Second step of the flow; it is reached from the terms step or directly from next when there
     * is no contract text.
     */
    private final ActivityResultLauncher<Intent> signatureLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onSignatureResult);

    /**
     * cartPackage is set here because onNextClicked returns early while it is null. The flag goes
     * on the cart's template, so the checkout intent carries the accepted terms.
     */
    private void onSignatureResult(ActivityResult result) {
        // Only a signature that was sent moves on to checkout; signing accepts the agreement.
        if (result.getResultCode() == RESULT_OK) {
            cartPackage.getCatalogPackage().getContractTemplate().setAgreementTermsAccepted(true);
            checkoutLauncher.launch(POSCheckoutActivity.createCartIntent(this, cartPackage, region));
        }
    }

    /**
     * First step of the flow, used only when the contract template has contract text configured.
     */
    private final ActivityResultLauncher<Intent> termsLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onTermsResult);

    /**
     * The flag is set on the cart package's template, not on catalogPackage, so only the package
     * sent onward to signature and checkout carries it.
     */
    private void onTermsResult(ActivityResult result) {
        // Any result other than cancel moves on to signature; the terms now stand accepted.
        if (result.getResultCode() != RESULT_CANCELED) {
            cartPackage.getCatalogPackage().getContractTemplate().setAgreementTermsAccepted(true);
            signatureLauncher.launch(ContractSignatureActivity.newIntent(this, cartPackage));
        }
    }

    /**
     * cartPackage stays null until the cart request succeeds, and the next and change-date
     * handlers guard on that. catalogPackage is the package the screen was opened with; it is kept
     * for rebinding and for saved state.
     */
    private CartPackage cartPackage;
    private CatalogPackage catalogPackage;

    private View descriptionLabel;
    private TextView descriptionView;
    private MiniContractSummaryView miniSummary;
    private TextView startDateView;
    private View changeDateButton;
    private TotalsRowView totalsRow;
    private ViewGroup itemsList;
    private View nextButton;
    private TextView finePrintView;

    /**
     * Found by tag or created in initTodaysTotalDialog; shown when the today's total label is
     * tapped.
     */
    private TodaysTotalDialogFragment todaysTotalDialog;

    /**
     * Created on first use by getProgressHelper. The error listener and the date flow read the
     * field directly, relying on getProgressHelper having run before their requests start.
     */
    private DialogHelper progressHelper;
    /**
     * Loaded just before the cart is built, or restored from the bundle. While it is null,
     * bindContract shows no tax notice.
     */
    private PaymentConfiguration paymentConfiguration;

    /**
     * Koin lazy injections; each service is resolved on its first getValue call.
     */
    private final Lazy<FamilyAccountInteractor> familyAccountInteractor =
        KoinJavaComponent.inject(FamilyAccountInteractor.class);
    private final Lazy<FTCContractScreenshotManager> screenshotManager =
        KoinJavaComponent.inject(FTCContractScreenshotManager.class);

    /**
     * Return the progress helper.  If the member variable is null it isn't initialized so
     * initialize it.
     *
     * @return The progress helper object for this activity.
     */
    public DialogHelper getProgressHelper() {
        if (progressHelper == null) {
            progressHelper = new DialogHelper(this);
        }
        return progressHelper;
    }

    /**
     * Parse the Json object into the objects, and handle loading the catalog item into the
     * activity.
     *
     * @param icicle
     *            The saved instance state bundle.
     */
    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // Initialize the views
        setContentView(R.layout.activity_contract_details);
        // Set true on every creation so that leaving without saving state abandons the cart built
        // here; onSaveInstanceState clears it.
        abandonCartOnDestroy = true;

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Back in the toolbar finishes without setting a result.
        ToolbarKt.setupBackNavigation(toolbar, this::onBackClicked);

        descriptionLabel = findViewById(R.id.contract_details_description_label);

        descriptionView = findViewById(R.id.contract_description);

        startDateView = findViewById(R.id.contract_details_payment_start_date);
        totalsRow = findViewById(R.id.contract_details_totals_row);
        // Runs before any binding so that a dialog fragment surviving recreation is reused rather
        // than duplicated.
        initTodaysTotalDialog();

        changeDateButton = findViewById(R.id.contract_details_button_change_date);
        changeDateButton.setOnClickListener(this::onChangeDateClicked);
        miniSummary = findViewById(R.id.contract_details_mini_summary);
        itemsList = findViewById(R.id.contract_details_items_list);
        finePrintView = findViewById(R.id.contract_fine_print);
        nextButton = findViewById(R.id.contract_details_button_next);
        nextButton.setOnClickListener(this::onNextClicked);

        // Check if already created -- this is a restore
        CartPackage cartPackageTemp = null;
        CatalogPackage catalogPackageTemp = null;
        // On restore, the bundle holds what onSaveInstanceState wrote: the cart under
        // BUNDLE_KEY_CONTRACT, the original catalog package, the payment configuration and the
        // region.
        if (icicle != null) {
            cartPackageTemp = JsonUtils.fromJson(
                StringCodec.decode(icicle.getString(BUNDLE_KEY_CONTRACT)),
                CartPackage.class);
            catalogPackageTemp = JsonUtils.fromJson(
                StringCodec.decode(icicle.getString(BUNDLE_KEY_ORIGINAL_CATALOGPACKAGE)),
                CatalogPackage.class);
            this.paymentConfiguration = JsonUtils.fromJson(
                icicle.getString(SAVED_INSTANCE_STATE_PAYMENT_CONFIGURATION),
                PaymentConfiguration.class);
            // Keeps the current value when the key is absent.
            region = icicle.getString(REGION, region);
        } else if (getIntent().hasExtra(BUNDLE_KEY_CONTRACT)) {
            catalogPackageTemp = JsonUtils.fromJson(
                StringCodec.decode(getIntent().getStringExtra(BUNDLE_KEY_CONTRACT)),
                CatalogPackage.class);
            region = getIntent().getStringExtra(REGION);
        }
        // Three cases. A catalog package with a template but no cart binds catalog prices and
        // builds a cart; this also covers a restore made before the cart existed. A restore
        // holding both binds with no network call. Anything else, such as a missing extra or a
        // package without a contract template, throws.
        if (cartPackageTemp == null && catalogPackageTemp != null &&
            catalogPackageTemp.getContractTemplate() != null) {
            // no cart package yet, so going to hit the API to get the cartPackage
            bindContract(null, catalogPackageTemp);
            addPackageToCart(catalogPackageTemp);
        } else if (cartPackageTemp != null && catalogPackageTemp != null) {
            // state is here, so bind it and don't hit API.
            bindContract(cartPackageTemp, catalogPackageTemp);

        } else {
            throw new IllegalArgumentException("You must pass a valid contract to the intent");
        }

        // Logs the screen view under the cart-checkout flow with the current region.
        AnalyticsTracker.logScreenViewBreadcrumb(
            "Contract Details",
            "cart-checkout",
            region,
            "contract-details",
            null
        );
    }

    /**
     * Starts the chain: abandon the current cart, then fetchPaymentConfiguration, then
     * onPaymentConfigLoaded builds the package request, then onCartCreated rebinds. Each failure
     * goes to errorListener; a cart build failure also hides next. The site id must parse as an
     * int, or Integer.parseInt throws.
     */
    private void addPackageToCart(CatalogPackage packageToAdd) {
        // Load package into a cart
        getProgressHelper().showProgressDialog();
        int siteId = Integer.parseInt(Application.getSharedInstance().getCredentialsManager().siteId());
        AddPackageToCartRequest request = new AddPackageToCartRequest();
        request.setCatalogPackage(packageToAdd);

        // The abandon is marked as a reset so the server clears the cart before this package is
        // added.
        CartAbandonReason cartAbandonReason =
            new CartAbandonReason().setAsReset("Contract details initialization");
        String accountId = familyAccountInteractor.getValue().getAccountId();
        PaymentIntentApi.abandonCart(
            siteId,
            accountId,
            cartAbandonReason,
            response -> fetchPaymentConfiguration(siteId, accountId, request, response),
            errorListener);
    }

    /**
     * true from onCreate until onSaveInstanceState runs; decides whether onDestroy abandons the
     * cart.
     */
    private boolean abandonCartOnDestroy;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Abandoned with null listeners, so the outcome is ignored. No request is made when there
        // is no site id.
        if (abandonCartOnDestroy) {
            // Abandon the cart unless the state was saved for a restore
            String siteId = Application.getSharedInstance().getCredentialsManager().siteId();
            if (siteId != null) {
                PaymentIntentApi.abandonCart(
                    Integer.parseInt(siteId),
                    familyAccountInteractor.getValue().getAccountId(),
                    new CartAbandonReason(),
                    null,
                    null);
            }
        }
    }

    /**
     * Chooses the message in order: the exception message, then the detail of a parsed API error
     * body, then a generic dialog. It dismisses the progress dialog first in every case.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {
            progressHelper.dismissProgressDialog();
            if (error.getMessage() != null) {
                progressHelper.showErrorDialog(error.getMessage(), error.getCause());
            } else if (error.networkResponse != null && VolleyErrorParser.parseApiErrorResponse(error) != null) {
                progressHelper.showErrorDialog(VolleyErrorParser.parseApiErrorResponse(error).getDetail(), error.fillInStackTrace());
            } else {
                progressHelper.showGenericErrorDialog(error.fillInStackTrace());
            }
        }
    };

    /**
     * The abandon response is not used; this step only makes sure the configuration is fetched
     * after the cart reset.
     */
    private void fetchPaymentConfiguration(
        final int siteId,
        final String accountId,
        final AddPackageToCartRequest packageToAdd,
        HttpResponseMessage success
    ) {
        PaymentIntentApi.getPaymentConfiguration(
            siteId,
            paymentConfiguration -> onPaymentConfigLoaded(siteId, accountId, packageToAdd, paymentConfiguration),
            errorListener
        );
    }

    /**
     * The configuration is stored before the cart is built, so the bindContract call from
     * onCartCreated can read the tax-inclusive flag.
     */
    private void onPaymentConfigLoaded(
        int siteId,
        String accountId,
        AddPackageToCartRequest packageToAdd,
        PaymentConfiguration paymentConfiguration
    ) {
        this.paymentConfiguration = paymentConfiguration;
        PaymentIntentApi.buildPackageRequest(
            siteId,
            accountId,
            packageToAdd,
            response -> onCartCreated((CartPackage) response),
            this::onCartError);
    }

    /**
     * catalogPackage was already set by the bindContract(null, ...) call in onCreate, so this
     * keeps the catalog and swaps in the cart's pricing.
     */
    private void onCartCreated(CartPackage response) {
        bindContract(response, catalogPackage);
        getProgressHelper().dismissProgressDialog();

    }

    /**
     * Hiding next stops the user from going on without a cart, since the terms, signature and
     * checkout steps all need it.
     */
    private void onCartError(VolleyError volleyError) {
        nextButton.setVisibility(View.GONE);
        errorListener.onErrorResponse(volleyError);
    }

    /**
     * Utility method for binding data to the views.
     *
     * @param cart    The cart package, or null while the cart is not created yet.
     * @param catalog The catalog package of the contract.
     */
    public void bindContract(CartPackage cart, CatalogPackage catalog) {
        this.cartPackage = cart;
        this.catalogPackage = catalog;

        Locale siteLocale = LocationMBOSettings
                .getLocale(CredentialsManager.getInstance(this).getLocationSettings());

        // Amount due now is the cart's purchasing price, or the catalog discount price before a
        // cart exists.
        BigDecimal payDueNow;
        if (cart != null) {
            payDueNow = cart.getPricing().getPurchasingPrice();
        } else {
            payDueNow = catalog.getPricing()
                    .getDiscountPrice();
        }

        // The shown total is the cart asking price, or the catalog base price before a cart
        // exists.
        BigDecimal totalPrice = (cart != null ? cart.getPricing()
                .getAskingPrice() : catalog.getPricing().getBasePrice());

        // There is no tax figure before the cart exists, so it counts as zero.
        BigDecimal tax =
                cart != null ? cart.getPricing().getTax() : BigDecimal.ZERO;

        // Without a cart, savings is total minus due now, with a null due now read as zero. For
        // example, base 100 and discount 80 give 20, while a due now above the total drops to
        // zero. With a cart, the cart's own discount replaces this value unclamped.
        BigDecimal savings;
        if (totalPrice != null) {
            savings = totalPrice.subtract(payDueNow != null ? payDueNow : BigDecimal.ZERO);
        } else {
            savings = BigDecimal.ZERO;
        }
        if (cart != null) {
            savings = cart.getPricing().getDiscount();
        } else if (savings.compareTo(BigDecimal.ZERO) <= 0) {
            savings = BigDecimal.ZERO;
        }

        // Set title
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(catalog.getName());
        }

        // Set contract template
        ContractItemMetadataTemplate template = catalog.getContractTemplate();
        String scheduleString = null;
        String startDateText = "";
        if (template != null) {

            // Description
            String description = template.getDescription();
            // Falls back to the package name; the label and text are hidden only when both are
            // empty.
            if (TextUtils.isEmpty(description)) {
                description = catalog.getName();
            }
            descriptionView.setText(description);
            descriptionLabel.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

            // Uses the cart's autopay price once the cart exists, so the figure follows
            // server-side changes such as a new start date.
            BigDecimal recurringPrice = cart == null
                    ? catalog.getPricing().getAutopayPrice()
                    : cart.getPricing().getAutopayPrice();
            // Recurring contract
            if (FlagsUtilsClassKt.isLocationBlockedForContext(this)) {
                scheduleString = finePrintGenerator.getAutoRenewalText(template);
                startDateText = finePrintGenerator.formatProrateDate(template);
                if (paymentConfiguration != null) {
                    // A tax notice is added only when tax is positive and prices are not
                    // tax-inclusive. For example, tax 5 with non-inclusive pricing adds it; before
                    // the cart exists tax is zero, so it never does.
                    boolean addTaxNotice = tax.compareTo(BigDecimal.ZERO) > 0 ? !paymentConfiguration.isTaxInclusivePricing() : false;
                    showFinePrint(recurringPrice, template, addTaxNotice);
                } else {
                    showFinePrint(recurringPrice, template, false);
                }
            } else {
                Date startDate = template.getProrateDate() != null
                        ? template.getProrateDate() : template.getStartDate();
                if (startDate != null) {
                    startDateText = FastDateFormat.getInstance("MM/dd/yyyy").format(startDate);
                }
            }

            // scheduleString stays null when the location flag is off.
            miniSummary.setContractTemplate(
                    template,
                    recurringPrice,
                    siteLocale,
                    paymentConfiguration,
                    scheduleString);

            // An empty startDateText still shows the label, with no date.
            startDateView.setText(getString(R.string.contract_starts_label, startDateText));
        }

        // Change date button
        boolean dateChangeAllowed = POSPaymentUtils.canChangeStartDate(catalog.getItems());
        String startType = cart != null
                ? cart.getCatalogPackage().getContractTemplate().getStartType() : "";
        changeDateButton.setVisibility(dateChangeAllowed && !"SpecificDate".equals(startType)
                ? View.VISIBLE : View.GONE);

        // Null prices are shown as zero.
        this.totalsRow.setTotals(payDueNow != null ? payDueNow : BigDecimal.ZERO,
                totalPrice != null ? totalPrice : BigDecimal.ZERO,
                tax,
                savings,
                BigDecimal.ZERO,
                BigDecimal.ZERO,
                paymentConfiguration);
        // The info icon and the tappable today's total label appear only once a cart exists and
        // the catalog has one-time items.
        boolean hasOneTimeItems = cart != null && CartItemUtil.hasOneTimeItems(catalog);
        totalsRow.setInfoIcon(hasOneTimeItems);
        if (hasOneTimeItems) {
            totalsRow.getTodaysTotalLabel().setOnClickListener(this::onTodaysTotalClicked);
        }

        // Cleared first so that each rebind, after cart creation or a date change, replaces the
        // rows instead of appending to them.
        this.itemsList.removeAllViews();

        LinearLayout itemsHolderLayout = new LinearLayout(this);
        itemsHolderLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsHolderLayout.setOrientation(LinearLayout.VERTICAL);
        // Rows follow the catalog's item order.
        for (CatalogItem item : catalog.getItems()) {
            addItemRow(itemsHolderLayout, item);
        }

        this.itemsList.addView(itemsHolderLayout);
    }

    /**
     * Built when the activity is constructed, so it exists before onCreate calls bindContract.
     */
    private final FinePrintGenerator finePrintGenerator = new FinePrintGenerator(this);

    /**
     * Formats the price with the POS currency format and combines it with the cancel destination
     * text, the next button's label, the template and the tax notice. A null fine print hides the
     * view.
     */
    private void showFinePrint(BigDecimal price, ContractItemMetadataTemplate template, Boolean taxNotice) {
        String priceText = POSPaymentUtils.getCurrencyFormat().format(price);
        String cancelDestination = getString(R.string.contract_details_cancel_destination);
        String buttonText = getString(R.string.next);
        FinePrintParam params =
                new FinePrintParam(priceText, cancelDestination, template, buttonText, taxNotice);
        Spanned result = finePrintGenerator.buildFinePrint(params);
        if (result != null) {
            finePrintView.setVisibility(View.VISIBLE);
            finePrintView.setText(result);
        } else {
            finePrintView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards checkout's result code and data to this screen's caller and closes, whatever the
     * result.
     */
    private void onCheckoutResult(ActivityResult result) {
        setResult(result.getResultCode(), result.getData());
        finish();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Does nothing until the cart exists. With FTC audit logging on, it records whether a terms
     * screen follows and captures this screen before moving on. Contract text decides whether
     * terms come first or signature is shown directly.
     */
    private void onNextClicked(View view) {
        if (cartPackage == null)
            return;

        if (FlagsUtilsClassKt.isFtcAuditLogEnabled(CredentialsManager.getInstance(this).getLocationSettings())) {
            // Boolean.TRUE.equals reads a null flag as false.
            screenshotManager.getValue().setTermsScreenEnabled(
                    Boolean.TRUE.equals(cartPackage.getCatalogPackage().
                            getContractTemplate().isContractTextConfigured()));
            captureScreenshot();
        }

        if (cartPackage.getCatalogPackage().getContractTemplate().isContractTextConfigured()) {
            termsLauncher.launch(ContractTermsConditionsActivity.newIntent(this, cartPackage));
        } else {
            signatureLauncher.launch(ContractSignatureActivity.newIntent(this, cartPackage));
        }
    }

    /**
     * Adds each item as a row.
     *
     * @param itemsHolderLayout The root layout that all the rows will be added to.
     * @param item              The particular item that will be added as a row.
     */
    private void addItemRow(ViewGroup itemsHolderLayout, CatalogItem item) {
        // A divider goes only before rows after the first, so n items get n-1 dividers.
        if (itemsHolderLayout.getChildCount() != 0) {
            // Add divider
            View divider = DialogUtils.createDivider(this);
            itemsHolderLayout.addView(divider);
        }
        SimplePricingListRowView itemView = new SimplePricingListRowView(itemsHolderLayout.getContext());
        ItemMetadataTemplate itemTemplate = ItemMetadataHelper.findTemplate(item, "ContractItem");
        // An item counts as recurring only if its ContractItem template has IsAutoPayItem equal to
        // "True" in any case; without a template it is shown as one-time.
        boolean recurringItem = itemTemplate != null && "True".equalsIgnoreCase(ItemMetadataHelper.getFieldValue(itemTemplate, "IsAutoPayItem"));
        String subtext = getString(recurringItem ? R.string.recurring_subtext : R.string.onetime_subtext);
        // The row gets a name and subtext but a null price.
        itemView.setPricingData(item.getName(), null, subtext);
        itemsHolderLayout.addView(itemView);
    }

    /**
     * Logs a STARTED breadcrumb, then captures the content, scroll view and toolbar, with the
     * result delivered to onScreenshotCaptured. An exception thrown during the call is logged as
     * FAILED and not rethrown, so navigation still goes on.
     */
    private void captureScreenshot() {
        String catalogId = String.valueOf(cartPackage.getCatalogPackage().getId());
        String siteId = Application.getSharedInstance().getCredentialsManager().siteId();
        final String SOURCE = "contract-details";
        try {
            BreadCrumbLogger.INSTANCE.logFailure(FTCBreadCrumbStatus.STARTED, catalogId, siteId, SOURCE, null);
            ScreenshotUtil.INSTANCE.captureFullScreenshot(
                findViewById(android.R.id.content),
                findViewById(R.id.scroll_view),
                findViewById(R.id.toolbar),
                null,
                bitmap -> onScreenshotCaptured(catalogId, siteId, SOURCE, bitmap)
            );
        } catch (Exception e) {
            BreadCrumbLogger.INSTANCE.logFailure(FTCBreadCrumbStatus.FAILED, catalogId, siteId, SOURCE, e);
            AppLogger.tag("FTCAuditLogs").debug("Failed to capture screenshot for " + SOURCE + " " + e.getMessage());
        }
    }

    /**
     * Returns Unit because it serves as a Kotlin callback. It stores the bitmap under the
     * contract-details source and then logs a COMPLETED breadcrumb.
     */
    private Unit onScreenshotCaptured(
        String catalogId,
        String siteId,
        String source,
        Bitmap bitmap
    ) {
        screenshotManager.getValue().addScreenshot(bitmap, this,
            catalogId, FTCScreenShotSource.CONTRACT_DETAILS, null);
        BreadCrumbLogger.INSTANCE.logFailure(FTCBreadCrumbStatus.COMPLETED, catalogId, siteId, source, null);
        AppLogger.tag("FTCAuditLogs").info("Screenshot captured successfully for %s", source);
        return Unit.INSTANCE;
    }

    /**
     * Handler to initialize the dialog if it's not already been initialized.
     */

    private void initTodaysTotalDialog() {
        // Looking the fragment up by tag reuses an instance restored by the fragment manager; only
        // a newly created one is configured here.
        todaysTotalDialog = (TodaysTotalDialogFragment) getSupportFragmentManager().
            findFragmentByTag("TODAYS_TOTAL_DIALOG_TAG");
        if (todaysTotalDialog == null) {
            todaysTotalDialog = new TodaysTotalDialogFragment<>();
            todaysTotalDialog.setFragmentTag("TODAYS_TOTAL_DIALOG_TAG");
            todaysTotalDialog.setMessage(R.string.total_dialog_message);
            todaysTotalDialog.setPositiveText(android.R.string.ok);
        }
    }

    /**
     * Handler to display the "Todays Total" dialog.
     */

    private void onTodaysTotalClicked(View v) {
        todaysTotalDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Shows selection of preferred start date.
     */
    private void onChangeDateClicked(View view) {
        // Returns until the cart exists. The picker opens on the prorate date, else the start
        // date, else today.
        if (cartPackage == null)
            return;

        Calendar calendar = Calendar.getInstance();

        Date startDate = cartPackage.getCatalogPackage().getContractTemplate().getProrateDate();

        if (startDate == null) {
            startDate = cartPackage.getCatalogPackage().getContractTemplate().getStartDate();
        }

        if (startDate != null) {
            calendar.setTime(startDate);
        }

        getProgressHelper().showDatePickerDialog(
                R.string.contract_select_start_date,
                0, // Min is 0
                1, // Months
                calendar,
                DatePickerDialogFragment.OPTION_LIMIT_MIN | DatePickerDialogFragment.OPTION_LIMIT_MAX
                        | DatePickerDialogFragment.OPTION_LIMIT_IN_MONTHS,
                (datePicker, year, monthOfYear, dayOfMonth) -> onStartDateSet(datePicker, year, monthOfYear, dayOfMonth));
    }

    /**
     * Builds the picked day with its time cleared and asks ItemMetadataHelper for the contract
     * start that follows from it. If that equals the picked day, no prorate date is kept.
     * Otherwise the picked day becomes the prorate date and the computed day the start date. For
     * example, picking D where the helper returns a later S stores prorate D and start S.
     */
    private void onStartDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar startDate = Calendar.getInstance();
        CalendarUtil.clearTime(startDate);
        startDate.set(year, monthOfYear, dayOfMonth);
        Date startDateClone = ((Calendar) startDate.clone()).getTime();
        Date contractStart = ItemMetadataHelper.getContractStartDate(cartPackage.getCatalogPackage().getContractTemplate(),
                startDateClone);
        if (contractStart.equals(startDateClone)) {
            startDateClone = null;
        }
        // Both templates are updated so that saved state and later rebinds agree with the cart
        // sent to the server.
        cartPackage.getCatalogPackage().getContractTemplate().setProrateDate(startDateClone);
        cartPackage.getCatalogPackage().getContractTemplate().setStartDate(contractStart);
        catalogPackage.getContractTemplate().setProrateDate(startDateClone);
        catalogPackage.getContractTemplate().setStartDate(contractStart);

        // The updated cart is sent again, and onCartUpdated rebinds with the server's response.
        int siteId = Integer.parseInt(Application.getSharedInstance().getCredentialsManager().siteId());
        // Update the cart with the new dates
        progressHelper.showProgressDialog();
        PaymentIntentApi.addPackage(
                siteId,
                cartPackage,
                familyAccountInteractor.getValue().getAccountId(),
                cartPackage -> onCartUpdated(cartPackage),
                errorListener
        );
    }

    /**
     * The parameter shadows the field; bindContract assigns the field.
     */
    private void onCartUpdated(CartPackage cartPackage) {
        bindContract(cartPackage, catalogPackage);
        progressHelper.dismissProgressDialog();
    }

    /**
     * Grab the menu items for the options menu.
     *
     * @param item The selected item for the options menu.
     *
     * @return The super's {@link AppCompatActivity#onOptionsItemSelected(MenuItem)} value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item goes through the standard back handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The cart is saved only once it exists, while the catalog package, configuration and
        // region are always saved; onCreate then chooses between rebuilding the cart and binding
        // directly.
        if (cartPackage != null) {
            outState.putString(
                    BUNDLE_KEY_CONTRACT,
                    StringCodec.encode(JsonUtils.toJson(cartPackage))
            );
        }
        outState.putString(
                BUNDLE_KEY_ORIGINAL_CATALOGPACKAGE,
                StringCodec.encode(JsonUtils.toJson(catalogPackage))
        );
        outState.putString(
            SAVED_INSTANCE_STATE_PAYMENT_CONFIGURATION,
            JsonUtils.toJson(paymentConfiguration));
        outState.putString(REGION, region);
        // Cleared so that a destroy following this save keeps the cart for the restored instance,
        // whose onCreate sets the flag true again.
        abandonCartOnDestroy = false;
        super.onSaveInstanceState(outState);
    }
}
