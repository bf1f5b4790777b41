package com.weldaza.fma.feature.book.appointment

import app.addons.AddOnPickerState
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.BookAppointmentViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Job 1: the bookable services of the chosen location, grouped by category. */
@RunWith(RobolectricTestRunner::class)
class BrowseServicesTest {
    private var harness: AppointmentsHarness? = null

    @After
    fun stop() {
        harness?.stop()
    }

    private fun stateOf(viewModel: BookAppointmentViewModel): AddOnPickerState? {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            val state = viewModel.state.value
            if (state != null && state !is AddOnPickerState.EmptyState) return state
            Thread.sleep(20)
        }
        return viewModel.state.value
    }

    @Test
    fun `services bookable online come grouped by program, sorted by name`() {
        harness = AppointmentsHarness()
        val viewModel = harness!!.get<BookAppointmentViewModel>()
        val groups = (stateOf(viewModel) as AddOnPickerState.ReadyState).items
        assertEquals(listOf("Personal Training", "Recovery"), groups.map { it.headerText })
        // The studio tour is not bookable online.
        assertEquals(listOf(listOf("Personal Training 60"), listOf("Recovery Session 30")), groups.map { g -> g.items.map { it.name } })
        assertEquals(60, groups[0].items[0].defaultDuration)
        assertEquals(30, viewModel.maxLeadDays)
        assertTrue(viewModel.isCanBook)
    }

    @Test
    fun `a failing services request leaves the idle (error) state`() {
        harness = AppointmentsHarness { add("appointmentServices", com.google.gson.JsonPrimitive("broken")) }
        val viewModel = harness!!.get<BookAppointmentViewModel>()
        assertTrue(stateOf(viewModel) is AddOnPickerState.IdleState)
    }
}
