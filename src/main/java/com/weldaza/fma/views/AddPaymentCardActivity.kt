package com.weldaza.fma.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.profile.api.PaymentMethodRepository
import com.galrelor.android.api.sales.model.payments.PaymentConfiguration
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.luckypunch36601.R
import json.JsonUtils
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import query.PaymentMethodsQuery

/**
 * The card entry form. On save it finishes with RESULT_OK and the entered card as a
 * [PaymentMethod] in JSON under [EXTRA_CARD] (only the last four digits are kept). As billing info
 * (a booking's or the wallet's) the card is first stored on file for the selected client.
 */
class AddPaymentCardActivity : BmaAppCompatActivity() {
    private val paymentMethodRepository: PaymentMethodRepository by inject()
    private val getSelectedSubscriberClientId: GetSelectedSubscriberClientId by inject()
    private lateinit var name: EditText
    private lateinit var number: EditText
    private lateinit var month: EditText
    private lateinit var year: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        name = field(form, "Name on card", InputType.TYPE_CLASS_TEXT)
        number = field(form, "Card number", InputType.TYPE_CLASS_NUMBER)
        month = field(form, "MM", InputType.TYPE_CLASS_NUMBER)
        year = field(form, "YYYY", InputType.TYPE_CLASS_NUMBER)
        form.addView(Button(this).apply {
            text = getString(android.R.string.ok)
            setOnClickListener { save() }
        })
        setContentView(form)
    }

    private fun field(form: LinearLayout, hint: String, type: Int) =
        EditText(this).apply { this.hint = hint; inputType = type }.also { form.addView(it) }

    private fun save() {
        val digits = number.text.toString().filter { it.isDigit() }
        val expiryMonth = month.text.toString().toIntOrNull()
        val expiryYear = year.text.toString()
        when {
            digits.length !in 12..19 -> number.error = number.hint
            expiryMonth == null || expiryMonth !in 1..12 -> month.error = month.hint
            expiryYear.length != 4 || expiryYear.toIntOrNull() == null -> year.error = year.hint
            else -> {
                val card = PaymentMethod(
                    type = PaymentMethod.CREDIT_CARD,
                    name = name.text.toString().ifBlank { null },
                    cardLastFour = digits.takeLast(4),
                    expirationMonth = "%02d".format(expiryMonth),
                    expirationYear = expiryYear,
                )
                if (intent.getBooleanExtra(EXTRA_BILLING_INFO, false)) storeOnFile(card) else finishWith(card)
            }
        }
    }

    private fun storeOnFile(card: PaymentMethod) {
        lifecycleScope.launch {
            val stored = runCatching {
                val client = checkNotNull(getSelectedSubscriberClientId()) { "No client selected" }
                paymentMethodRepository.addPaymentMethod(PaymentMethodsQuery(client.siteId.toInt(), client.value), card)
            }
            stored.onSuccess(::finishWith)
                .onFailure { Toast.makeText(this@AddPaymentCardActivity, R.string.generic_error_message, Toast.LENGTH_SHORT).show() }
        }
    }

    private fun finishWith(card: PaymentMethod) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_CARD, JsonUtils.toJson(card)))
        finish()
    }

    companion object {
        const val EXTRA_CARD = "ADD_CARD_EXTRA"

        /**
         * The form for a checkout ([paymentConfiguration], the site's accepted methods, may be
         * null) or, with [isBillingInfo], for the billing info a booking asks for.
         */
        @JvmStatic
        fun createIntent(context: Context, paymentConfiguration: PaymentConfiguration?, isBillingInfo: Boolean): Intent =
            Intent(context, AddPaymentCardActivity::class.java).putExtra(EXTRA_BILLING_INFO, isBillingInfo)

        private const val EXTRA_BILLING_INFO = "isBillingInfo"
    }
}
