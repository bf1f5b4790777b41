package com.weldaza.fma.feature.buy

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import app.checkout.cart.CheckoutManager
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItem
import com.galrelor.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import com.weldaza.fma.views.ContractDetailsActivity
import com.galrelor.connect.utils.suspendApiCall
import com.weldaza.fma.core.compose.theme.AppTheme
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocation
import com.weldaza.fma.model.Appointment
import com.weldaza.fma.views.CheckoutActivity
import com.weldaza.fma.views.POSCheckoutActivity
import com.weldaza.fma.views.viewmodels.CheckoutValues
import com.weldaza.fma.feature.common.composables.EmptyErrorAction
import com.weldaza.fma.feature.common.composables.EmptyErrorConfig
import com.weldaza.fma.feature.common.composables.EmptyErrorView
import com.weldaza.luckypunch36601.R
import java.text.NumberFormat
import kotlinx.coroutines.launch
import mapper.CategoryArgument
import org.koin.android.ext.android.inject
import payments.PaymentIntentApi

/**
 * The Buy flow's services screen: the pricing options of the category in the
 * "posServicesFragment_ARG_CATEGORY" extra, at the chosen location; for a contracts category, the
 * contract packages of the catalog feed, each opening its contract details. Opened to pay for an
 * appointment ("posServicesFragment_ARG_APPOINTMENT"), it lists the pricing options the catalog finds
 * for it, and the one chosen is bought at the POS checkout under the appointment's header.
 */
class BuyServicesActivity : BmaAppCompatActivity() {

    private val getSelectedLocation: GetSelectedLocation by inject()

    private var items by mutableStateOf<List<CatalogItemOrPackageContainer>?>(null)
    private var failed by mutableStateOf(false)

    /** A purchase (555, with the product and buyer's name) is handed back to the Buy tab. */
    private val checkoutLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 555) {
            setResult(555, result.data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val category = intent.getSerializableExtra(ARG_CATEGORY) as? CategoryArgument
            ?: CategoryArgument(APPOINTMENTS_CATEGORY, APPOINTMENTS_CATEGORY, appointment()?.sessionType?.name.orEmpty())
        val currency = NumberFormat.getCurrencyInstance()
        setContent {
            AppTheme {
                Column {
                    TopAppBar(title = { Text(category.title) })
                    val shown = items
                    when {
                        failed -> EmptyErrorView(EmptyErrorConfig(getString(R.string.sorry_pricing_didnt_load), EmptyErrorAction.Refresh, getString(R.string.refresh)) { load(category) })
                        shown != null && shown.isEmpty() -> EmptyErrorView(EmptyErrorConfig(getString(R.string.pricing_isnt_available), EmptyErrorAction.Loading))
                        shown != null -> LazyColumn {
                            items(shown) { item ->
                                Row(Modifier.fillMaxWidth().clickable { open(item) }.padding(16.dp)) {
                                    Text(item.name.orEmpty(), Modifier.weight(1f), style = MaterialTheme.typography.body1)
                                    Text(item.price?.let { currency.format(it) }.orEmpty(), style = MaterialTheme.typography.body1)
                                }
                                Divider()
                            }
                        }
                    }
                }
            }
        }
        load(category)
    }

    private fun load(category: CategoryArgument) {
        failed = false
        if (category.type == "Contracts") {
            loadContracts(category)
            return
        }
        appointment()?.let {
            loadFor(it)
            return
        }
        lifecycleScope.launch {
            items = try {
                val siteId = getSelectedLocation().siteId.toInt()
                suspendApiCall<List<CatalogItem>> { ok, fail -> PaymentIntentApi.getCatalogItems(siteId, category.categoryId, ok, fail) }.orEmpty()
                    .map { CatalogItemOrPackageContainer(item = it) }
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                failed = true
                null
            }
        }
    }

    /** The catalog feed's contract packages (the contracts category, 42096). */
    private fun loadContracts(category: CategoryArgument) {
        catalog().loadCatalogFeed(ServiceCategory(CONTRACTS_CATEGORY_ID, category.title, category.type))
    }

    /** The catalog's pricing options for the appointment. */
    private fun loadFor(appointment: Appointment) {
        catalog().addAppointmentToCart(appointment)
    }

    private fun catalog() = CheckoutManager().apply {
        catalogListener = object : CheckoutManager.CatalogListener {
            override fun onCatalogItemsLoaded(category: ServiceCategory, cartItems: List<CatalogItemOrPackageContainer>) {
                items = cartItems.toList()
            }

            override fun onError(exception: Exception) {
                failed = true
            }
        }
    }

    private fun open(row: CatalogItemOrPackageContainer) {
        val region = intent.getStringExtra("posServicesFragment_ARG_REGION")
        val contract = row.`package`
        val appointment = appointment()
        checkoutLauncher.launch(
            when {
                contract != null -> ContractDetailsActivity.createIntent(this, contract, region.orEmpty())
                appointment != null -> POSCheckoutActivity.createItemIntent(this, row.item, null, appointment, null, region)
                else -> CheckoutActivity.createIntent(this, row.item!!, CheckoutValues(checkoutName = region))
            }
        )
    }

    @Suppress("DEPRECATION")
    private fun appointment(): Appointment? = intent.getParcelableExtra(ARG_APPOINTMENT)

    companion object {
        const val ARG_CATEGORY = "posServicesFragment_ARG_CATEGORY"
        const val ARG_APPOINTMENT = "posServicesFragment_ARG_APPOINTMENT"
        private const val APPOINTMENTS_CATEGORY = "appointments"
        private const val CONTRACTS_CATEGORY_ID = 42096
    }
}
