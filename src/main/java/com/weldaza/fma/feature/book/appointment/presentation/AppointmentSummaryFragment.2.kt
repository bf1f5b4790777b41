package com.weldaza.fma.feature.book.appointment.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment

import app.addons.PricingOptionViewData

import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.showServicesBottomSheet

import java.time.LocalDate

/**
 * Every slot has a default, so the layout can be called with no arguments.
 */
@Composable
fun AppointmentSummaryLayout(
    state: ScaffoldState = rememberScaffoldState(),
    toolbar: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit = {},
) {
    // The caller's ScaffoldState is handed on, so whoever holds it can show snackbars in this
    // layout.
    Scaffold(
        scaffoldState = state,
        topBar = toolbar,
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart,
        ) {
            // The padding is applied to the Box and also passed to content, so content that pads
            // with it again insets twice.
            content(paddingValues)
        }
    }
}

/**
 * Public entry point that forwards the item click unchanged to the private helper.
 */
fun Fragment.showPricingOptions(onItemClick: (PricingOptionViewData) -> Unit) {
    showPricingOptionBottomSheet(onItemClick)
}

// Shows the bottom sheet with fixed sample pricing options and passes
private fun Fragment.showPricingOptionBottomSheet(onItemClick: (PricingOptionViewData) -> Unit) {
    // Two lists go to showServicesBottomSheet, the priced options first and the pass entries
    // without a price second. Each expirationDate is read from LocalDate.now() when the sheet
    // opens, so the dates change from day to day.
    showServicesBottomSheet(
        listOf(
            PricingOptionViewData(
                name = "PO 1 - Single Polish manicure with super duper long name",
                otherAvailablePassCount = 1,
                otherAvailablePricingOptionCount = 1,
                price = "$60.00",
                expirationDate = LocalDate.now(),
                isSingleSession = true,
            ),
            PricingOptionViewData(
                name = "PO 2 - Nail 3 Pack",
                otherAvailablePassCount = 1,
                otherAvailablePricingOptionCount = 1,
                price = "$100.00",
                expirationDate = LocalDate.now(),
                isSingleSession = false,
            ),
        ),
        listOf(
            PricingOptionViewData(
                name = "My pass - Manicure",
                otherAvailablePassCount = 1,
                otherAvailablePricingOptionCount = 1,
                expirationDate = LocalDate.now(),
                isSingleSession = true,
            ),
            PricingOptionViewData(
                name = "My pass - Pedicure 3 pack",
                otherAvailablePassCount = 1,
                otherAvailablePricingOptionCount = 1,
                expirationDate = LocalDate.now(),
                isSingleSession = true,
            ),
        ),
    ) { onItemClick(it) }
}
