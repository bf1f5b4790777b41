package scheduleitem

import android.content.Context
import android.content.Intent
import com.weldaza.fma.model.Appointment
import com.weldaza.luckypunch36601.R
import java.text.DateFormat

/** The schedule item's menu: sharing an appointment (its service, staff member, place and start). */
object ScheduleItemIntents {

    /** A chooser to share the appointment; a booked one is shared as "You're booked for …". */
    @JvmStatic
    fun create(context: Context, appointment: Appointment, isBooked: Boolean): Intent {
        val name = appointment.sessionType?.name.orEmpty()
        val text = listOfNotNull(
            if (isBooked) context.getString(R.string.class_booking_confirmed, name) else name,
            appointment.staff?.name,
            appointment.location?.name,
            appointment.startDateTime?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it) },
        ).filter { it.isNotBlank() }.joinToString("\n")
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, name)
            .putExtra(Intent.EXTRA_TEXT, text)
        return Intent.createChooser(share, name)
    }
}
