package com.weldaza.fma.feature.book

import android.app.Application
import booking.AddClientToClassParams
import cancellation.CancelClassParams
import classdetails.ClassDetailsParams
import com.galrelor.pickaspot.domain.ReservationResult
import com.galrelor.pickaspot.domain.SpotIds
import com.galrelor.pickaspot.domain.usecase.ConfirmReservation
import com.galrelor.pickaspot.domain.usecase.GetReservation
import com.galrelor.pickaspot.domain.usecase.IsPickASpotClass
import classconfig.toConfiguration
import classdetail.livestreamNavigation
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.feature.book.ClassesHarness.Companion.moveClass
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import deeplink.DeepLinkRepository
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 2 to 6 through the interactors the class detail screen calls, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClassBookingJobsTest {
    private val harness = ClassesHarness {
        // A full class tomorrow, one starting in two hours (inside the 12-hour late-cancel window),
        // one in two days and the pick-a-spot class in three days.
        moveClass("3002", ZonedDateTime.now(ClassesHarness.ZONE).plusDays(1).withHour(18).withMinute(0))
        moveClass("3001", ZonedDateTime.now(ClassesHarness.ZONE).plusHours(2))
        moveClass("3003", ZonedDateTime.now(ClassesHarness.ZONE).plusDays(2).withHour(8).withMinute(30))
        moveClass("3005", ZonedDateTime.now(ClassesHarness.ZONE).plusDays(3).withHour(19).withMinute(0))
        // A livestream for the class in four days.
        getAsJsonArray("classes").map { it.asJsonObject }.single { it.get("id").asString == "3006" }
            .addProperty("livestreamUrl", "https://stream.example/3006")
    }.apply { signIn() }

    private val details get() = harness.get<GetClassDetails>()
    private suspend fun load(id: Long) = details(ClassDetailsParams(id, 36601))
    private suspend fun book(id: Long, waitlist: Boolean = false) = harness.get<AddClientToClass>()(AddClientToClassParams(id, waitlist))

    @After
    fun stop() = harness.stop()

    @Test
    fun `class details carry the header, location, staff and the user's booking`() = runBlocking {
        val classEntity = load(3003)
        assertEquals("Mobility Flow", classEntity.name)
        assertEquals("Lucky Punch Riverside", classEntity.location.name)
        assertEquals("Lena Park", classEntity.staff?.name)
        assertEquals(9, classEntity.spotsLeft)
        assertTrue(classEntity.enrollmentStatus is ClassEnrollmentStatus.Bookable)
    }

    @Test
    fun `booking takes a spot, and a full class refuses a booking but takes the waitlist`() = runBlocking {
        book(3003)
        val booked = load(3003)
        assertTrue(booked.isEnrolled)
        assertEquals(7, booked.bookedCount)

        val refused = runCatching { book(3002) }.exceptionOrNull()
        assertEquals("The class is full", refused?.message)

        book(3002, waitlist = true)
        assertEquals(ClassEnrollmentStatus.Waitlisted::class, load(3002).enrollmentStatus::class)
        assertEquals(1, (load(3002).enrollmentStatus as ClassEnrollmentStatus.Waitlisted).position)
    }

    @Test
    fun `leaving the waitlist frees the entry, and a class with spots refuses the waitlist`() = runBlocking {
        book(3002, waitlist = true)
        val entry = load(3002).enrollmentStatus as ClassEnrollmentStatus.Waitlisted
        harness.get<CancelClass>()(CancelClassParams("36601", entry.waitlistEntryId, isWaitlist = true)).single()
        assertTrue(load(3002).enrollmentStatus is ClassEnrollmentStatus.Waitlistable)

        assertEquals("The class has open spots", runCatching { book(3003, waitlist = true) }.exceptionOrNull()?.message)
    }

    @Test
    fun `an early cancel removes the visit, a late one keeps it as late-cancelled`() = runBlocking {
        val cancellationState = harness.get<GetVisitCancellationState>()
        val cancel = harness.get<CancelClass>()

        book(3003)
        val early = load(3003)
        assertEquals(VisitCancellationState.EARLY_CANCELLABLE, cancellationState(early))
        cancel(CancelClassParams("36601", (early.enrollmentStatus as ClassEnrollmentStatus.Booked).visitId)).single()
        assertTrue(load(3003).enrollmentStatus is ClassEnrollmentStatus.Bookable)

        book(3001)
        val late = load(3001)
        assertEquals(VisitCancellationState.LATE_CANCELLABLE, cancellationState(late))
        cancel(CancelClassParams("36601", (late.enrollmentStatus as ClassEnrollmentStatus.Booked).visitId)).single()
        val lateCancelled = load(3001).enrollmentStatus as ClassEnrollmentStatus.Booked
        assertTrue(lateCancelled.isCancelled)
        assertEquals(VisitCancellationState.NOT_CANCELLABLE, cancellationState(load(3001)))
    }

    @Test
    fun `a cancelled spot goes to the first client on the waitlist`() = runBlocking {
        harness.backend.store.write { find("classes", "id", "3002")!!.addProperty("booked", 1) }
        harness.signIn("7002")
        book(3002)
        harness.signIn()
        book(3002, waitlist = true)
        harness.signIn("7002")
        val visit = load(3002).enrollmentStatus as ClassEnrollmentStatus.Booked
        harness.get<CancelClass>()(CancelClassParams("36601", visit.visitId)).single()
        harness.signIn()
        assertTrue(load(3002).isEnrolled)
    }

    @Test
    fun `missing profile fields are asked for before booking`() = runBlocking {
        val complete = harness.get<GetSubscriberClientHasRequiredInfo>()(Unit)
        assertTrue(complete.hasRequiredClientInfo && complete.hasRequiredBookingInfo)

        harness.backend.store.write { find("clients", "userId", "7001")!!.addProperty("phone", "") }
        val missing = harness.get<GetSubscriberClientHasRequiredInfo>()(Unit)
        assertFalse(missing.hasRequiredClientInfo)
        assertEquals(listOf("phone"), missing.missingClientFields)
    }

    @Test
    fun `a pick-a-spot booking reserves the chosen spot, and a taken spot is refused`() = runBlocking {
        assertTrue(harness.get<IsPickASpotClass>()(load(3005)))
        val getReservation = harness.get<GetReservation>()
        assertEquals(ReservationResult.Available(7), getReservation(load(3005).toConfiguration(false, false)))

        book(3005)
        val booked = load(3005)
        val status = booked.enrollmentStatus as ClassEnrollmentStatus.PickASpot
        val config = booked.toConfiguration(false, false)
        val confirm = harness.get<ConfirmReservation>()
        val reservation = confirm.reserveSpot("Sparring Night", "5", config.classInstanceId, config.classLocation, "", SpotIds(status.visitId.toString()))
        assertEquals("5", reservation.spotId)
        assertEquals(ReservationResult.Reserved("5"), getReservation(config))

        // The first three spots are held by the seed's other clients.
        harness.signIn("7002")
        book(3005)
        val other = load(3005).enrollmentStatus as ClassEnrollmentStatus.PickASpot
        try {
            confirm.reserveSpot("Sparring Night", "2", config.classInstanceId, config.classLocation, "", SpotIds(other.visitId.toString()))
            fail("a taken spot was reserved")
        } catch (e: retrofit2.HttpException) {
            assertEquals(409, e.code())
        }
        assertEquals("4", confirm.reserveWithoutSpot("Sparring Night", config.classLocation, SpotIds(other.visitId.toString())).spotId)
    }

    @Test
    fun `check-in marks the visit, and a livestream opens with a nonce only when booked`() = runBlocking {
        book(3001)
        val visit = load(3001).enrollmentStatus as ClassEnrollmentStatus.Booked
        details.checkIn(36601, visit.visitId)
        assertTrue(load(3001).isSignedIn)

        assertEquals(ClassDetailNavigation.Livestream.Unavailable, load(3006).livestreamNavigation())
        assertEquals(ClassDetailNavigation.Livestream.Disabled, load(3003).livestreamNavigation())
        book(3006)
        val open = load(3006).livestreamNavigation() as ClassDetailNavigation.Livestream.Open
        val joined = android.net.Uri.parse(harness.get<BuildUriWithNonce>()(open.uri.toString()))
        assertEquals("/3006", joined.path)
        assertTrue(joined.getQueryParameter("nonce")!!.isNotEmpty())
    }

    @Test
    fun `an invite link names the class's site, location and class`() = runBlocking {
        val classEntity = load(3003)
        val link = harness.get<DeepLinkRepository>().buildExternalClassUri(
            classEntity.location.siteId.toString(), classEntity.location.id.toString(), classEntity.id.toString(), "book"
        )
        assertEquals(listOf("siteId", "36601", "locationId", "2", "class", "3003"), link.pathSegments)
        assertEquals("book", link.getQueryParameter("tab"))
    }
}
