/*
 * Collects a signature for a liability waiver and uploads it as one image. On create it watches
 * two view-model streams: one supplies the signer's name for the header, the other supplies the
 * stored waiver signature data. Any load failure, or an empty name, shows an error and closes the
 * screen. Choosing the menu item runs upload: it checks that something was drawn, hides the submit
 * item, shows a progress dialog and then builds the image in a coroutine. The image is the drawn
 * area with a caption strip showing the waiver signature text on top. Success sets RESULT_OK and
 * finishes; failure restores the submit item and shows an alert.
 */
package com.weldaza.fma.views

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.SignatureData
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.profile.LiabilityWaiverSignatureViewModel
import com.weldaza.fma.util.DialogHelper
import com.weldaza.fma.util.StringUtils2
import com.weldaza.luckypunch36601.R
import com.google.android.material.snackbar.Snackbar
import com.galrelor.android.views.SignatureUtil
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import results.UploadResult

class LiabilitySignatureActivity : SignatureEntryActivity() {
    private val viewModel: LiabilityWaiverSignatureViewModel by viewModel()
    private var signerName = ""
    private var signature: SignatureData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The two observers run independently and nothing orders their results, so an upload can
        // start before the waiver data arrives, while signature is still null.
        viewModel.loadClient().observe(this, Observer { result: Result2<CatalogItem2> ->
            when (result) {
                is Result2.Failure -> showErrorAndFinish()
                is Result2.Success -> {
                    // An empty name counts as a load failure, so the header is never shown with a
                    // blank signer.
                    if (result.data.name.isEmpty()) {
                        showErrorAndFinish()
                        return@Observer
                    }
                    signerName = result.data.name
                    setHeaderText(getString(R.string.liability_signature_header, signerName))
                }
                else -> Unit
            }
        })
        viewModel.loadLiabilityWaiver().observe(this, Observer { result: Result2<SignatureData?> ->
            when (result) {
                is Result2.Failure -> showErrorAndFinish()
                is Result2.Success -> {
                    // This may be null; buildSignatureBitmap then passes a null value to
                    // toDisplayString.
                    signature = result.data
                }
                else -> Unit
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        submitItem.title = resources.getString(R.string.submit)
        // The submit item starts hidden. In this class only a failed upload sets it visible again.
        submitItem.isVisible = false
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The base handling always runs first and its return value is returned unchanged; upload
        // is only an extra action for the menu_item id.
        val result = super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.menu_item -> upload()
        }
        return result
    }

    /**
     * Used for every load failure. It finishes without calling setResult, so the caller gets the
     * default RESULT_CANCELED.
     */
    private fun showErrorAndFinish() {
        Snackbar.make(signatureView, getString(R.string.liability_waiver_error_message), Snackbar.LENGTH_SHORT).show()
        finish()
    }

    private fun upload() {
        // An empty drawing stops here with a snackbar, before any dialog or coroutine starts.
        if (!signatureView.hasSignature()) {
            Snackbar.make(signatureView, getString(R.string.required_signature), Snackbar.LENGTH_LONG).show()
        } else {
            val dialog = DialogHelper(this)
            // Hiding submit before the launch blocks a second tap while this upload runs.
            submitItem.isVisible = false
            dialog.show()
            lifecycleScope.launch {
                when (viewModel.uploadSignature(buildSignatureBitmap())) {
                    is UploadResult.Failure -> {
                        submitItem.isVisible = true
                        dialog.dismiss()
                        AlertDialog.Builder(this@LiabilitySignatureActivity)
                            .setMessage(R.string.liability_upload_failed)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                    // Success and Completed take the same path: toast, RESULT_OK, dismiss the
                    // dialog, finish.
                    UploadResult.Success -> {
                        Toast.makeText(
                            applicationContext,
                            "$signerName ${getString(R.string.liability_successfully_sent)}",
                            Toast.LENGTH_LONG
                        ).show()
                        setResult(Activity.RESULT_OK)
                        dialog.dismiss()
                        finish()
                    }
                    UploadResult.Completed -> {
                        Toast.makeText(
                            applicationContext,
                            "$signerName ${getString(R.string.liability_successfully_sent)}",
                            Toast.LENGTH_LONG
                        ).show()
                        setResult(Activity.RESULT_OK)
                        dialog.dismiss()
                        finish()
                    }
                }
            }
        }
    }

    // Renders the signature area and stacks a caption strip with the signature text on it.
    private fun buildSignatureBitmap(): Bitmap {
        val stringSignature = StringUtils2.toDisplayString(signature?.value)
        // 800 is passed to the render call. The caption uses the rendered width divided by 30; an
        // 800-wide bitmap gives 800 / 30 = 26 by integer division.
        val signatureBitmap = SignatureUtil.createBitmapFromView(parentLayout, 800, signatureView.bitmapConfig)
        val signatureTextBitmap = SignatureUtil.createTextBitmap(
            stringSignature,
            ContextCompat.getColor(this, R.color.white),
            ContextCompat.getColor(this, R.color.black_2),
            signatureBitmap.width,
            signatureBitmap.width / 30, signatureView.bitmapConfig
        )
        // The text bitmap goes first so the caption sits above the drawing. Both sources are
        // recycled next, so the combined bitmap must not share their pixels.
        val result = SignatureUtil.combineBitmaps(signatureTextBitmap, signatureBitmap, signatureView.bitmapConfig)
        signatureTextBitmap.recycle()
        signatureBitmap.recycle()
        return result
    }

}
