/*
 * Collects a customer's signature for a cart package's contract and uploads it. newIntent turns
 * the package into JSON and then encodes it with StringCodec. onCreate reverses that, reading
 * saved state or the intent, and rejects packages without a contract template. Tapping the submit
 * menu item may first take an audit screenshot when the location flag allows it, then
 * confirmSignature checks the pad and starts saveSignature on a background thread. The upload
 * callbacks return to the UI thread to either finish with RESULT_OK or clear the pad and show an
 * error dialog. cartPackage is the shared state and is written back in onSaveInstanceState.
 */
package com.weldaza.fma.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.weldaza.fma.Application;
import com.weldaza.fma.core.flags.FlagsUtilsClassKt;
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId;
import com.weldaza.fma.feature.ftc.FTCContractScreenshotManager;
import com.weldaza.fma.feature.ftc.data.FTCScreenShotSource;
import com.weldaza.fma.feature.ftc.logs.FTCBreadCrumbStatus;
import com.weldaza.fma.util.DialogHelper;
import com.weldaza.fma.util.ScreenshotUtil;
import com.weldaza.luckypunch36601.R;
import com.google.android.material.snackbar.Snackbar;
import com.galrelor.android.api.sales.model.MBApiErrorResponse;
import com.galrelor.android.api.sales.model.pos.packages.CartPackage;
import com.galrelor.android.views.BitmapUtil;
import com.galrelor.domain.apiModels.ErrorCodeResponse;

import app.analytics.BreadCrumbLogger;

import json.JsonUtils;

import kotlin.Lazy;

import codec.StringCodec;

import org.koin.java.KoinJavaComponent;

import norsator.VolleyErrorParser;

import logging.AppLogger;

import payments.PaymentIntentApi;

import credentials.CredentialsManager;

public class ContractSignatureActivity extends SignatureEntryActivity {

    /**
     * Resolved from Koin when the activity is constructed; saveSignature calls execute() to get
     * the user id sent with the upload.
     */
    GetSelectedIdentityUserId selectedUserIdInteractor = KoinJavaComponent.get(GetSelectedIdentityUserId.class);
    /**
     * Lazy, so the manager is only resolved on the first getValue(), which happens only when the
     * audit flag is on.
     */
    private final Lazy<FTCContractScreenshotManager> screenshotManager = KoinJavaComponent.inject(FTCContractScreenshotManager.class);

    /**
     * Assigned only in showContract; captureScreenshot, saveSignature and onSaveInstanceState all
     * read it.
     */
    private CartPackage cartPackage;

    private DialogHelper progressDialogHelper;

    /**
     * Screenshots the content root and passes it to the manager, tagged with the catalog package
     * id and CONTRACT_SIGNATURE. The status is logged as STARTED before and COMPLETED after, or as
     * FAILED with the exception. Exceptions inside the try are caught, so submission continues
     * either way; the itemId and siteId lookups sit outside the try.
     */
    private void captureScreenshot() {
        String itemId = String.valueOf(cartPackage.getCatalogPackage().getId());
        String siteId = Application.getSharedInstance().getCurrentGym().getSiteId();
        final String NAME = "Contract Signature";
        try {
            BreadCrumbLogger.INSTANCE.logFailure(FTCBreadCrumbStatus.STARTED, itemId, siteId, NAME, null);
            View contentView = findViewById(android.R.id.content);
            Bitmap capturedScreen = ScreenshotUtil.INSTANCE.takeScreenshot(contentView);
            screenshotManager.getValue().addScreenshot(capturedScreen, this, itemId, FTCScreenShotSource.CONTRACT_SIGNATURE, null);
            BreadCrumbLogger.INSTANCE.logFailure(FTCBreadCrumbStatus.COMPLETED, itemId, siteId, NAME, null);
            AppLogger.tag("FTCAuditLogs").info("Screenshot captured successfully for %s", NAME);
        } catch (Exception e) {
            BreadCrumbLogger.INSTANCE.logFailure(FTCBreadCrumbStatus.FAILED, itemId, siteId, NAME, e);
            AppLogger.tag("FTCAuditLogs").error("Failed to capture screenshot for " + NAME + " " + e.getMessage());
        }
    }

    //region Save
    private void finishWithResult() {
        // The result is set before finish() so the caller receives RESULT_OK, and the progress
        // dialog is dismissed before the window goes away.
        setResult(Activity.RESULT_OK);
        progressDialogHelper.dismissProgressDialog();
        finish();
    }

    private void onSignatureSaved(Void unused) {
        // Upload callbacks may arrive off the main thread; dialogs and finish() must run on the UI
        // thread.
        runOnUiThread(this::finishWithResult);
    }

    /**
     * Uses the most specific message available: Volley's own message first, then the response body
     * parsed as ErrorCodeResponse, then as MBApiErrorResponse, and otherwise a generic dialog.
     * Example: an error with no message whose body parses as ErrorCodeResponse shows that
     * response's Message.
     */
    private void showSaveError(VolleyError error) {
        progressDialogHelper.dismissProgressDialog();
        if (error.getMessage() != null) {
            progressDialogHelper.showErrorDialog(error.getMessage(), error.getCause());
        } else if(error.networkResponse != null) {
            ErrorCodeResponse errorCodeResponse = VolleyErrorParser.parseErrorCodeResponse(error);
            MBApiErrorResponse mbErrorResponse = VolleyErrorParser.parseApiErrorResponse(error);
            if(errorCodeResponse != null) {
                progressDialogHelper.showErrorDialog(errorCodeResponse.Message, error.fillInStackTrace());
            } else if(mbErrorResponse != null) {
                progressDialogHelper.showErrorDialog(mbErrorResponse.getDetail(), error.fillInStackTrace());
            } else {
                progressDialogHelper.showUnknownErrorDialog(error.fillInStackTrace());
            }
        } else {
            progressDialogHelper.showUnknownErrorDialog(error.fillInStackTrace());
        }
    }

    private void onSaveError(VolleyError error) {
        // Wipes the drawn signature and shows the hint again, so the user has to sign again.
        getSignatureView().clearSignature();
        getSignHereHint().setVisibility(View.VISIBLE);
        runOnUiThread(() -> showSaveError(error));
    }

    private void saveSignature() {
        // Renders the parent layout using the signature view's bitmap config, then compresses it
        // to bytes. The bitmap is recycled once the bytes exist, since nothing reads it
        // afterwards.
        Bitmap bitmap = BitmapUtil.renderViewToBitmap(getParentLayout(), 800, getSignatureView().getBitmapConfig());
        byte[] signature = BitmapUtil.toByteArray(bitmap, 80);
        bitmap.recycle();
        PaymentIntentApi.uploadContractSignature(
                Integer.parseInt(Application.getSharedInstance().getCurrentGym().getSiteId()),
                cartPackage.getId(),
                selectedUserIdInteractor.execute().getValue(),
                signature,
                this::onSignatureSaved,
                this::onSaveError);
    }

    public static Intent newIntent(Context context, CartPackage cartPackage) {
        Intent intent = new Intent(context, ContractSignatureActivity.class);
        // Uses the same key and encoding that onCreate and onSaveInstanceState read back.
        intent.putExtra("BUNDLE_KEY_CART_CONTRACT", StringCodec.encode(JsonUtils.toJson(cartPackage)));
        return intent;
    }

    private void confirmSignature() {
        // An empty pad only gets a snackbar. Otherwise the submit item is hidden against a second
        // tap, and the upload runs off the main thread.
        if (!getSignatureView().hasSignature()) {
            Snackbar.make(getSignatureView(), getString(R.string.required_signature), Snackbar.LENGTH_LONG).show();
        } else {
            getSubmitItem().setVisible(false);
            progressDialogHelper.showProgressDialog();
            new Thread(this::saveSignature).start();
        }
    }

    public void showContract(CartPackage cartPackage) {
        this.cartPackage = cartPackage;
        // Sets only the header; this screen does not display the contract text.
        setHeaderText(getString(R.string.contract_signature_header));
    }
    //endregion

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialogHelper = new DialogHelper(this);

        CartPackage cartPackage = null;
        // Saved state takes precedence, so a recreated activity keeps its package without relying
        // on the intent.
        if (savedInstanceState != null) {
            cartPackage = JsonUtils.fromJson(StringCodec.decode(savedInstanceState.getString("BUNDLE_KEY_CART_CONTRACT")), CartPackage.class);
        } else if (getIntent().hasExtra("BUNDLE_KEY_CART_CONTRACT")) {
            cartPackage = JsonUtils.fromJson(StringCodec.decode(getIntent().getStringExtra("BUNDLE_KEY_CART_CONTRACT")), CartPackage.class);
        }
        if (cartPackage == null || cartPackage.getCatalogPackage() == null || cartPackage.getCatalogPackage().getContractTemplate() == null) {
            // Throws instead of finishing, so starting this screen without a package that has a
            // contract template crashes the activity.
            throw new IllegalArgumentException("You must pass a valid cart package to the intent");
        }
        showContract(cartPackage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // super inflates the menu that provides the submit item, so the title can only be changed
        // afterwards.
        boolean result = super.onCreateOptionsMenu(menu);
        getSubmitItem().setTitle(getString(R.string.agree));
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item) {

            // The screenshot comes before confirmSignature, so it records the signed screen before
            // the submit item is hidden and the progress dialog appears.
            if(FlagsUtilsClassKt.isFtcAuditLogEnabled(CredentialsManager.getInstance(this).getLocationSettings())) {
                captureScreenshot();
            }

            confirmSignature();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Encoded exactly as in newIntent so onCreate can decode it on recreation.
        outState.putString("BUNDLE_KEY_CART_CONTRACT", StringCodec.encode(JsonUtils.toJson(cartPackage)));
        super.onSaveInstanceState(outState);
    }
    //endregion
}
