package com.weldaza.fma.views.stripe

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.stripe.android.standin.StandInPaymentService
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.flags.getStripePollingParameters
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.luckypunch36601.R
import kotlinx.coroutines.launch

/**
 * The web payment screen (WeChat Pay, PayNow): the payment is finished outside the app, then the
 * screen returns RESULT_OK when it is paid, or RESULT_CANCELED with the payment intent id under
 * "payment_intent_id" and how it ended (failed, timed out, cancelled) under "extra_payment_status".
 */
class StripeWebViewActivity : BmaAppCompatActivity() {

    private lateinit var data: StripePaymentData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        data = (if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(EXTRA_DATA, StripePaymentData::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra(EXTRA_DATA)
        }) ?: return finish()
        val message = getString(
            R.string.apm_message_for_polling,
            getStripePollingParameters().getPollingMinutes(),
            getString(R.string.bma_app_name)
        )
        setContent {
            AppTheme {
                Column(
                    Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(data.paymentMethodName)
                    Text(message)
                }
            }
        }
        // Going back gives the payment up.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = finishWith(PaymentStatus.Status.CANCELED)
        })
        // Stripe's payment service cannot be reached here: the stand-in says how the payment ended.
        lifecycleScope.launch {
            when (StandInPaymentService.take(data.clientSecret)) {
                StandInPaymentService.Outcome.PAID -> finishWith(PaymentStatus.Status.SUCCEEDED)
                StandInPaymentService.Outcome.CANCELED -> finishWith(PaymentStatus.Status.CANCELED)
                StandInPaymentService.Outcome.UNPAID -> finishWith(PaymentStatus.Status.FAILED)
            }
        }
    }

    private fun finishWith(status: PaymentStatus.Status) {
        if (isFinishing) return
        if (status == PaymentStatus.Status.SUCCEEDED) {
            setResult(Activity.RESULT_OK)
        } else {
            setResult(
                Activity.RESULT_CANCELED,
                Intent().putExtra("payment_intent_id", data.paymentIntentId)
                    .putExtra("extra_payment_status", PaymentStatus(status))
            )
        }
        finish()
    }

    companion object {
        private const val EXTRA_DATA = "extra_stripe_payment_data"

        fun createIntent(context: Context, data: StripePaymentData): Intent =
            Intent(context, StripeWebViewActivity::class.java).putExtra(EXTRA_DATA, data)
    }
}
