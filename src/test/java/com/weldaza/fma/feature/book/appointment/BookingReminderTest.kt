package com.weldaza.fma.feature.book.appointment

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import com.weldaza.fma.core.domain.BookingResult
import com.weldaza.fma.feature.book.appointment.AppointmentsHarness.Companion.later
import com.weldaza.fma.feature.book.appointment.AppointmentsHarness.Companion.personalTrainingPass
import com.weldaza.fma.feature.book.appointment.domain.model.PendingServiceData
import com.weldaza.fma.feature.book.appointment.presentation.viewmodel.PendingServiceViewModel
import com.weldaza.fma.util.AppointmentReminders
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import usersettings.UserSettingsStorage

/** Job 4: a booked appointment's reminder, the review prompt when it ends, and its cancelling. */
@RunWith(RobolectricTestRunner::class)
class BookingReminderTest {
    private var harness: AppointmentsHarness? = null

    @After
    fun stop() {
        harness?.stop()
    }

    @Test
    fun `a booking's reminder is set for its end, prompts for a review at the studio, and goes with the booking, none when prompts are off`() {
        harness = AppointmentsHarness { personalTrainingPass() }.apply { signIn() }
        val context = harness!!.context
        val pending = PendingServiceViewModel()
        pending.setPendingService(PendingServiceData("Personal Training 60", 4001, duration = 60))
        pending.setStaffId(10)
        pending.setStartTime("${later()}T09:00:00")
        pending.book()
        val deadline = System.currentTimeMillis() + 10_000
        while (pending.getBookingResult().value == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val appointment = (pending.getBookingResult().value as BookingResult.Booked).appointment

        AppointmentReminders.schedule(context, appointment.appointmentID.toInt(), "36601", "Lucky Punch Downtown", appointment.endDateTime, "7001")
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(appointment.endDateTime!!.time, alarm.triggerAtTime)

        // When it goes off, the studio's review prompt is shown.
        alarm.operation!!.send()
        ShadowLooper.idleMainLooper()
        val notification = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Lucky Punch Downtown", shadowOf(notification).contentTitle)

        AppointmentReminders.cancel(context, appointment.appointmentID.toInt(), "36601", "Lucky Punch Downtown", appointment.endDateTime, "7001")
        assertNull(alarms.nextScheduledAlarm)

        UserSettingsStorage(context).setLeaveReviewEnabled(false)
        AppointmentReminders.schedule(context, appointment.appointmentID.toInt(), "36601", "Lucky Punch Downtown", appointment.endDateTime, "7001")
        assertNull(alarms.nextScheduledAlarm)
    }
}
