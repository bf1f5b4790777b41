package util.format

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart

/**
 * Under the app, as the durations' PrettyTime reads its texts through the loader that the app's start
 * sets up (for the whole JVM, so a plain test would find that loader without the app's assets).
 */
@RunWith(RobolectricTestRunner::class)
class DateFormatsTest {

    private val saved = Locale.getDefault()
    private val hours = DateTimeFormatter.ofPattern("HH:mm", Locale.US)

    @Before
    fun useUsLocale() = Locale.setDefault(Locale.US)

    @After
    fun restoreLocale() = runEach(
        { Locale.setDefault(saved) },
        ::stopKoinAfterStart,
    )

    @Test
    fun `date ranges collapse equal ends and use the default date format`() {
        val march3 = LocalDate.of(2025, 3, 3)
        assertEquals("Mar 3, 2025 - Mar 5, 2025", formatDateRange(march3, march3.plusDays(2)))
        assertEquals("Mar 3, 2025", formatDateRange(march3, march3))
        assertNull(formatDateRange(null, march3))
        assertEquals("Mon, Mar 3", formatDate(march3, DateFormats.defaultFormatter()))
    }

    @Test
    fun `time ranges append the zone's short name for the date once`() {
        val summer = LocalDateTime.of(2025, 7, 1, 7, 0)
        assertEquals("07:00 - 08:30 EDT",
            formatDateTimeToTimeRangeWith(summer, LocalTime.of(8, 30), "America/New_York", hours))
        assertEquals("07:00 EST",
            formatDateTimeToTimeRangeWith(summer.withMonth(1), LocalTime.of(7, 0), "America/New_York", hours))
        assertEquals("07:00 - 08:30", formatDateTimeToTimeRangeWith(summer, LocalTime.of(8, 30), null, hours))
        val zoned = ZonedDateTime.of(summer, ZoneId.of("Europe/Paris"))
        assertEquals("07:00 - 08:00 CEST", formatZonedRangeWith(zoned, zoned.plusHours(1), timeFormatter = hours))
        assertEquals("7:00 AM", formatTime(LocalTime.of(7, 0))?.replace('\u202F', ' '))
    }

    @Test
    fun `durations split into hours and minutes, clocks pad both`() {
        assertEquals("1 hour and 30 minutes", formatMinutesWide(90, Locale.US))
        assertEquals("2 hours", formatMinutesWide(120, Locale.US))
        assertEquals("90 min", formatMinutesShort(90, Locale.US))
        assertEquals("1 hour 2 minutes and 5 seconds", formatSecondsWide(3725, Locale.US))
        assertEquals("02:05", formatClock(125))
        assertEquals("25:00", formatClock(1500))
    }
}
