package com.weldaza.fma.feature.book

import android.app.Application
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.feature.book.ClassesHarness.Companion.moveClass
import f3.ClassRepository
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import z2.ClassesResult

/** Job 1: the schedule of a location, by day. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClassScheduleTest {
    // The full class (3002) moved to tomorrow, so it has not ended whenever the test runs.
    private val harness = ClassesHarness {
        moveClass("3002", ZonedDateTime.now(ClassesHarness.ZONE).plusDays(1).withHour(18).withMinute(0))
    }
    private val today = LocalDate.now(harness.zone)

    @After
    fun stop() = harness.stop()

    @Test
    fun `the week's classes of one location come dated by day, in order`() = runBlocking {
        val repository = harness.get<ClassRepository>()
        val result = repository.fetchClasses("36601", 1L, "7001", emptyList(), today.toString(), today.plusDays(6).toString(), true)
        val classes = (result as ClassesResult.Success).classes
        assertEquals(listOf(3001L, 3002L, 3005L, 3006L, 3008L), classes.map { it.id })
        assertEquals(listOf(0L, 1L, 3L, 4L, 6L), classes.map { ChronoUnit.DAYS.between(today, it.startDateTime!!.toLocalDate()) })
        assertEquals("Maya Ortiz", classes.first().staff?.name)
        // Full (2 of 2) with room on its waitlist; 3005 has spots.
        assertTrue(classes.single { it.id == 3002L }.enrollmentStatus is ClassEnrollmentStatus.Waitlistable)
        assertTrue(classes.single { it.id == 3005L }.enrollmentStatus is ClassEnrollmentStatus.Bookable)
    }
}
