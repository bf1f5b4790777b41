package com.weldaza.fma.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.galrelor.android.api.sales.model.payments.PaymentMethod
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.util.POSCache
import com.weldaza.fma.util.PaymentConsumptionMap
import com.weldaza.fma.views.viewmodels.SelectPaymentsViewModel
import com.weldaza.luckypunch36601.R
import java.math.BigDecimal

/**
 * The payment method picker: lists the methods in the cache handed over; picking one makes it the
 * cart's method and returns the updated cache under argPosCacheKey. Its add-card row opens the
 * card form and returns the new card as the form gives it (under ADD_CARD_EXTRA).
 */
class POSSelectPaymentsActivity : BmaAppCompatActivity() {

    private val viewModel: SelectPaymentsViewModel by viewModels()

    private val addCard = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.takeIf { result.resultCode == Activity.RESULT_OK }?.let { card ->
            setResult(Activity.RESULT_OK, card.putExtra(argPosCacheKey, intent.getBundleExtra(argPosCacheKey)))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cache = POSCache.fromBundle(intent.getBundleExtra(argPosCacheKey))
        val selectable = intent.getBooleanExtra(ARG_SELECTION_ALLOWED, true)
        setContent {
            AppTheme {
                Column {
                    // Google Pay is offered only where the checkout says it is ready.
                    cache.getPaymentMethods().filter { selectable || it.type != "GooglePay" }.forEach { method ->
                        Text(
                            text = method.name ?: method.type.orEmpty(),
                            modifier = Modifier.fillMaxWidth().padding(16.dp).testTag("payment_${method.id}")
                                .clickable { select(cache, method) },
                        )
                    }
                    Text(
                        text = stringResource(R.string.add_card_button),
                        modifier = Modifier.fillMaxWidth().padding(16.dp).testTag("add_card")
                            .clickable { addCard.launch(AddPaymentCardActivity.createIntent(this@POSSelectPaymentsActivity, cache.paymentConfiguration, false)) },
                    )
                }
            }
        }
    }

    private fun select(cache: POSCache, method: PaymentMethod) {
        val total = cache.cart?.totals?.total ?: BigDecimal.ZERO
        cache.selectedPaymentMethod = method
        cache.consumptionMap = PaymentConsumptionMap(cache.cart).apply { applyPayment(method, total) }
        viewModel.updatePaymentMethodsIfChanged(cache)
        setResult(Activity.RESULT_OK, Intent().putExtra(argPosCacheKey, cache.toBundle()))
        finish()
    }

    companion object {
        const val argPosCacheKey = "POSSelectPaymentsActivity.ARG_POS_CACHE"
        private const val ARG_SELECTION_ALLOWED = "POSSelectPaymentsActivity.ARG_SELECTION_ALLOWED"

        @JvmStatic
        fun createIntent(context: Context, cache: POSCache, paymentSelectionAllowed: Boolean): Intent =
            Intent(context, POSSelectPaymentsActivity::class.java)
                .putExtra(argPosCacheKey, cache.toBundle())
                .putExtra(ARG_SELECTION_ALLOWED, paymentSelectionAllowed)
    }
}
