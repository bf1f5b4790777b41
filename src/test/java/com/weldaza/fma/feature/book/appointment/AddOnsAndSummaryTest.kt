package com.weldaza.fma.feature.book.appointment

import app.addons.AddOnItemState
import app.addons.AddOnListState
import app.addons.AddOnViewDataV2
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.feature.book.appointment.AppointmentsHarness.Companion.later
import com.weldaza.fma.feature.book.appointment.AppointmentsHarness.Companion.personalTrainingPass
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.AppointmentAddOnViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingServiceViewModel
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.toService
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Job 3: the chosen service's add-ons and their prices, the note, and booking from the summary. */
@RunWith(RobolectricTestRunner::class)
class AddOnsAndSummaryTest {
    private var harness: AppointmentsHarness? = null

    @After
    fun stop() {
        harness?.stop()
    }

    private fun <T> awaitValue(read: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            read()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun `the service add-ons load without prices, and picking one fetches its price and selects it`() {
        harness = AppointmentsHarness()
        val viewModel = AppointmentAddOnViewModel()
        viewModel.loadAddOns(4001)
        val ready = awaitValue { viewModel.uiState.value as? AddOnListState.ReadyListState }!!
        assertEquals(listOf("Hand Wraps Fitting", "Post-Session Stretch"), ready.items.map { it.addOn.name })
        assertNull(ready.items[0].addOn.price)

        viewModel.onAddOnClicked(ready.items[0].addOn)
        val selected = awaitValue { viewModel.uiState.value.items.firstOrNull { it is AddOnItemState.SelectedItemState } }!!
        assertEquals("$10.00", selected.addOn.price)
        // Picking it again unselects it.
        viewModel.onAddOnClicked(selected.addOn)
        assertTrue(viewModel.uiState.value.items.none { it is AddOnItemState.SelectedItemState })
    }

    @Test
    fun `add-ons that failed to load are asked for again when the screen asks again for the same service`() {
        harness = AppointmentsHarness()
        val store = harness!!.backend.store
        val service = store.find("appointmentServices", "id", "4001")!!
        store.write { service.addProperty("id", "4001-unavailable") }
        val viewModel = AppointmentAddOnViewModel()
        viewModel.loadAddOns(4001)
        awaitValue { viewModel.uiState.value as? AddOnListState.ErrorListState }!!

        store.write { service.addProperty("id", "4001") }
        viewModel.loadAddOns(4001)
        val ready = awaitValue { viewModel.uiState.value as? AddOnListState.ReadyListState }
        assertEquals(listOf("Hand Wraps Fitting", "Post-Session Stretch"), ready?.items?.map { it.addOn.name })
    }

    @Test
    fun `the summary's checkout books the pending service at its time with the note`() {
        harness = AppointmentsHarness { personalTrainingPass() }.apply { signIn() }
        val pending = PendingServiceViewModel()
        pending.setPendingService(PendingServiceData("Personal Training 60", 4001, duration = 60))
        pending.setStaffId(11)
        pending.setStartTime("${later()}T15:00:00")
        pending.setNote("First session")
        pending.book()
        val booked = awaitValue { pending.getBookingResult().value } as BookingResult.Booked
        assertEquals("${later()}T16:00", booked.appointment.localEndDateTime.toString())
        assertEquals("First session", booked.appointment.notes)
        assertEquals("Dan", booked.appointment.staff?.firstName)
    }

    @Test
    fun `the chosen add-ons are booked with the service, and one the service does not offer is refused`() {
        harness = AppointmentsHarness { personalTrainingPass(sessions = 2) }.apply { signIn() }
        val pending = PendingServiceViewModel()
        pending.setPendingService(PendingServiceData("Personal Training 60", 4001, duration = 60))
        pending.setStaffId(11)
        pending.setStartTime("${later()}T15:00:00")
        pending.setAddOns(listOf(AddOnViewDataV2(4102, "Post-Session Stretch", price = "$15.00")))
        pending.book()
        assertTrue(awaitValue { pending.getBookingResult().value } is BookingResult.Booked)
        val stored = harness!!.backend.store.collection("appointments").last().asJsonObject
        assertEquals(listOf("4102"), stored.getAsJsonArray("addOnIds").map { it.asString })

        pending.setStartTime("${later()}T17:00:00")
        pending.setAddOns(listOf(AddOnViewDataV2(4999, "Not offered")))
        pending.book()
        val refused = awaitValue { pending.getBookingResult().value as? BookingResult.BookingFailed }!!
        assertEquals("An add-on is not offered with Personal Training 60", refused.message)
    }

    @Test
    fun `the pricing options of the service and the client's passes for it come from the studio, and the one chosen is priced in the cart`() {
        harness = AppointmentsHarness { personalTrainingPass() }.apply { signIn() }
        val pending = PendingServiceViewModel()
        val service = PendingServiceData("Personal Training 60", 4001, duration = 60)
        pending.setPendingService(service)
        pending.loadPricingOptions()
        val (options, passes) = awaitValue { pending.getPricingOptions().value }!!
        assertEquals(listOf("Personal Training Single" to "$80.00"), options.map { it.name to it.price })
        assertEquals(listOf(Triple("Personal Training Single", 1, LocalDate.now().plusDays(30))),
            passes.map { Triple(it.name, it.otherAvailablePricingOptionCount, it.expirationDate) })

        pending.selectPricingOption(options[0])
        val cart = service.toService(listOf(AddOnViewDataV2(4101, "Hand Wraps Fitting", price = "$10.00")), pending.getPricingOption().value)
        assertEquals("$90.00", cart.subTotal)
        assertEquals("Personal Training Single", cart.serviceCartItemName)
    }
}
