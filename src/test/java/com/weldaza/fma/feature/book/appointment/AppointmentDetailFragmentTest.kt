package com.weldaza.fma.feature.book.appointment

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import bookingrequests.AppointmentBookingRequest
import com.weldaza.fma.core.di.classesModule
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.feature.book.AppointmentDetailsActivity
import com.weldaza.fma.feature.book.AppointmentDetailsActivityArgs
import com.weldaza.fma.feature.book.appointment.AppointmentsHarness.Companion.personalTrainingPass
import com.weldaza.fma.feature.familyaccounts.domain.interactor.BookAppointment
import com.weldaza.fma.stopAfterTest
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Job 5 through the screen: a booked appointment opens with its details and is cancelled there. */
@RunWith(RobolectricTestRunner::class)
class AppointmentDetailFragmentTest {
    @get:Rule(order = 0)
    val stop = stopAfterTest { harness.stop() }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val harness = AppointmentsHarness { personalTrainingPass() }.apply {
        signIn()
        loadKoinModules(classesModule)
    }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun `a booked appointment shows its service and staff, and cancelling it cancels the visit`() {
        val start = LocalDate.now().plusDays(3).atTime(10, 0).atZone(ZoneId.systemDefault())
        val booked = runBlocking {
            harness.get<BookAppointment>()(AppointmentBookingRequest("4001", "10", "1",
                Date.from(start.toInstant()), Date.from(start.plusHours(1).toInstant()), ""))
        } as BookingResult.Booked
        val visitId = booked.appointment.appointmentID

        val intent = Intent(harness.context, AppointmentDetailsActivity::class.java)
            .putExtras(AppointmentDetailsActivityArgs(visitId, 36601, 1, "test").toBundle())
        Robolectric.buildActivity(AppointmentDetailsActivity::class.java, intent).setup()
        waitForText("Personal Training 60")
        waitForText("Maya")

        compose.onNodeWithText("Cancel appointment").performClick()
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.waitUntil(10_000) {
            ShadowLooper.idleMainLooper()
            harness.backend.store.find("appointments", "id", visitId.toString())?.get("cancelled")?.asBoolean == true
        }
        compose.waitUntil(10_000) {
            ShadowLooper.idleMainLooper()
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<android.widget.TextView>(android.R.id.message)
                ?.text?.toString() == "Your appointment has been cancelled."
        }
        assertTrue(harness.backend.store.find("appointments", "id", visitId.toString())!!.get("cancelled").asBoolean)
    }
}
