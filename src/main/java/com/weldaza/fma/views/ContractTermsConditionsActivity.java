/*
 * Shows a cart package's contract HTML in a WebView, under a header built from the package name.
 * The package arrives through the intent or saved state, encoded as in newIntent; if it lacks a
 * contract template, the activity finishes at once. The Next button may take an audit screenshot
 * when the location flag is on, then finishes with RESULT_OK. Navigation finishes without setting
 * a result. Pause, resume and destroy are passed on to the WebView.
 */
package com.weldaza.fma.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldaza.fma.Application;
import com.weldaza.fma.core.flags.FlagsUtilsClassKt;
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity;
import com.weldaza.fma.feature.common.navigation.ToolbarKt;
import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager;
import com.weldaza.fma.feature.ftc.data.FTCScreenShotSource;
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus;
import com.weldaza.fma.util.ScreenshotUtil;
import com.weldaza.luckypunch36601.R;
import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;

import app.analytics.BreadCrumbLogger;

import json.JsonUtils;

import kotlin.Lazy;

import codec.StringCodec;

import org.koin.java.KoinJavaComponent;

import logging.AppLogger;

import credentials.CredentialsManager;

public class ContractTermsConditionsActivity extends BmaAppCompatActivity {
    /**
     * Lazy, so it is resolved only when a screenshot is actually taken.
     */
    private final Lazy<FTCContractScreenshotManager> screenshotManager = KoinJavaComponent.inject(FTCContractScreenshotManager.class);

    /**
     * Null until showContract runs; captureScreenshot and onSaveInstanceState read it.
     */
    private CartPackage cartPackage;

    private TextView headerView;
    private WebView contractWebView;

    /**
     * Works like the signature screen's capture but tags the image CONTRACT_TERMS. Exceptions
     * inside the try are logged as FAILED and swallowed, so Next still finishes.
     */
    private void captureScreenshot() {
        String itemId = String.valueOf(cartPackage.getCatalogPackage().getId());
        String siteId = Application.getSharedInstance().getCurrentGym().getSiteId();
        final String NAME = "Contract Terms";
        try {
            BreadCrumbLogger.INSTANCE.logFailure(FTCBreadCrumbStatus.STARTED, itemId, siteId, NAME, null);
            View contentView = findViewById(android.R.id.content);
            Bitmap capturedScreen = ScreenshotUtil.INSTANCE.takeScreenshot(contentView);
            screenshotManager.getValue().addScreenshot(capturedScreen, this, itemId, FTCScreenShotSource.CONTRACT_TERMS, null);
            BreadCrumbLogger.INSTANCE.logFailure(FTCBreadCrumbStatus.COMPLETED, itemId, siteId, NAME, null);
            AppLogger.tag("FTCAuditLogs").info("Screenshot captured successfully for %s", NAME);
        } catch (Exception e) {
            BreadCrumbLogger.INSTANCE.logFailure(FTCBreadCrumbStatus.FAILED, itemId, siteId, NAME, e);
            AppLogger.tag("FTCAuditLogs").error("Failed to capture screenshot for " + NAME + " " + e.getMessage());
        }
    }

    //region Event Handlers
    private void onNavigationClick(View v) {
        // finish() without setResult leaves Android's default RESULT_CANCELED for the caller.
        finish();
    }

    private void onNextClicked(View v) {
        // Captured before finishing, while the contract is still on screen.
        if(FlagsUtilsClassKt.isFtcAuditLogEnabled(CredentialsManager.getInstance(this).getLocationSettings())) {
            captureScreenshot();
        }
        finishWithResult();
    }
    //endregion

    //region Save
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
    //endregion

    //region MVP
    public static Intent newIntent(Context context, CartPackage cartPackage) {
        Intent intent = new Intent(context, ContractTermsConditionsActivity.class);
        intent.putExtra("BUNDLE_KEY_CART_CONTRACT", StringCodec.encode(JsonUtils.toJson(cartPackage)));
        return intent;
    }

    public void showContract(CartPackage cartPackage) {
        this.cartPackage = cartPackage;
        ContractItemMetadataTemplate contract = cartPackage.getCatalogPackage().getContractTemplate();
        // The header string is formatted with the catalog package's name.
        headerView.setText(getString(R.string.contract_tos_header, cartPackage.getCatalogPackage().getName()));
        // The template's HTML is loaded directly as page data, in UTF-8.
        contractWebView.loadData(contract.getContractTextHtml(), "text/html", "UTF-8");
    }
    //endregion

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_contract_terms_conditions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolbarKt.setNavigationOnClick(toolbar, this::onNavigationClick);

        headerView = findViewById(R.id.activity_contract_terms_header);
        contractWebView = findViewById(R.id.activity_contract_terms_contract_text);
        findViewById(R.id.activity_contract_terms_button_next).setOnClickListener(this::onNextClicked);

        CartPackage cartPackage = null;
        // Saved state wins over the intent, so recreation keeps the current package.
        if (savedInstanceState != null) {
            cartPackage = JsonUtils.fromJson(StringCodec.decode(savedInstanceState.getString("BUNDLE_KEY_CART_CONTRACT")), CartPackage.class);
        } else if (getIntent().hasExtra("BUNDLE_KEY_CART_CONTRACT")) {
            cartPackage = JsonUtils.fromJson(StringCodec.decode(getIntent().getStringExtra("BUNDLE_KEY_CART_CONTRACT")), CartPackage.class);
        }
        // Views are bound before this check, so onPause, onResume and onDestroy still find a
        // WebView when the activity finishes here.
        if (cartPackage == null || cartPackage.getCatalogPackage() == null || cartPackage.getCatalogPackage().getContractTemplate() == null) {
            finish();
        } else {
            showContract(cartPackage);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity's own teardown.
        contractWebView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // pauseTimers affects every WebView in the app; onResume undoes both calls in reverse
        // order.
        contractWebView.pauseTimers();
        contractWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        contractWebView.onResume();
        contractWebView.resumeTimers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Re-encoded the same way as in newIntent so onCreate can decode it.
        outState.putString("BUNDLE_KEY_CART_CONTRACT", StringCodec.encode(JsonUtils.toJson(cartPackage)));
        super.onSaveInstanceState(outState);
    }
    //endregion
}
