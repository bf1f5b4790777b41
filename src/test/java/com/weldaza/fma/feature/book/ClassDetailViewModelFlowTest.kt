package com.weldaza.fma.feature.book

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Observer
import com.google.gson.JsonParser
import com.weldaza.fma.core.di.classDetailModule
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import com.weldaza.fma.feature.book.ClassesHarness.Companion.moveClass
import com.weldaza.fma.feature.book.presentation.ClassDetailEvent
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import com.weldaza.luckypunch36601.R
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ClassDetailViewModelFlowTest {
    private val harness = ClassesHarness {
        moveClass("3002", ZonedDateTime.now(ClassesHarness.ZONE).plusDays(1).withHour(18).withMinute(0))
        moveClass("3003", ZonedDateTime.now(ClassesHarness.ZONE).plusDays(2).withHour(8).withMinute(30))
        moveClass("3001", ZonedDateTime.now(ClassesHarness.ZONE).plusMinutes(20))
    }.apply { signIn(); loadKoinModules(listOf(classDetailModule, org.koin.dsl.module {
        single<com.weldaza.fma.feature.checkout.interfaces.CartViewModel> {
            com.weldaza.fma.feature.checkout.CartRepositoryImpl(com.weldaza.fma.feature.checkout.ConnectCartServiceImpl(get()))
        }
    })) }

    @After fun stop() = harness.stop()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out: $what")
    }

    private fun vm(): Pair<ClassDetailViewModel, MutableList<ClassDetailNavigation>> {
        val vm = harness.get<ClassDetailViewModel>()
        val navs = mutableListOf<ClassDetailNavigation>()
        vm.navigation.observeForever { navs += it }
        vm.getPriceAndAvailability().observeForever { (result, _) -> result?.let(vm::handleUpdatedClassType) } // as ClassDetailFragment
        listOf(vm.primaryActionText, vm.secondaryActionText, vm.shouldShowActions, vm.shouldShowPrimaryAction, vm.shouldShowSecondaryAction, vm.message, vm.canCheckIn)
            .forEach { it.observeForever(Observer { }) }
        vm.classDetailEvent.observeForever { navs += ClassDetailNavigation.ShowErrorMessage("event:$it") }
        return vm to navs
    }

    @Test fun bookWaitlistCancel() {
        val (vm, navs) = vm()
        vm.loadClass(3003, 36601, false)
        waitFor("loaded") { vm.classEntityLiveData.value?.id == 3003L && vm.primaryActionText.value == R.string.action_book_now }
        assertEquals(true, vm.shouldShowActions.value)
        vm.onPrimaryActionClicked()
        waitFor("booked ${navs}") { navs.any { it is ClassDetailNavigation.Destination.BookingConfirmation } }
        waitFor("entity booked") { vm.classEntityLiveData.value?.isEnrolled == true }
        waitFor("secondary") { vm.secondaryActionText.value == R.string.class_cancel_booking && vm.shouldShowSecondaryAction.value == true }
        vm.onSecondaryActionClicked()
        waitFor("confirm cancel") { navs.any { it is ClassDetailNavigation.Destination.ConfirmCancel } }
        vm.cancelClass(false)
        waitFor("cancelled ${navs}") { navs.any { it is ClassDetailNavigation.ShowErrorMessage && it.message.startsWith("event:") } }
        waitFor("bookable again") { vm.classEntityLiveData.value?.enrollmentStatus == ClassEnrollmentStatus.Bookable }

        val (vm2, navs2) = vm()
        vm2.loadClass(3002, 36601, false)
        waitFor("loaded full") { vm2.primaryActionText.value == R.string.class_waitlist_button }
        vm2.onPrimaryActionClicked()
        waitFor("waitlisted $navs2") { navs2.any { it is ClassDetailNavigation.Booking.WaitlistConfirmed } }
        waitFor("entity waitlisted") { vm2.classEntityLiveData.value?.enrollmentStatus is ClassEnrollmentStatus.Waitlisted }
        waitFor("leave label") { vm2.secondaryActionText.value == R.string.class_leave_waitlist }
        vm2.onSecondaryActionClicked()
        waitFor("leave dest") { navs2.any { it == ClassDetailNavigation.Destination.LeaveWaitlist } }
        vm2.leaveWaitlist()
        waitFor("left $navs2") { navs2.any { it == ClassDetailNavigation.Message.WaitlistRemoved } }
        waitFor("waitlistable again") { vm2.classEntityLiveData.value?.enrollmentStatus == ClassEnrollmentStatus.Waitlistable }
    }

    @Test fun waitlistedClassNotBookableOnlineShowsNoActions() {
        harness.backend.store.write {
            find("classes", "id", "3002")!!.addProperty("bookableOnline", false)
            collection("waitlist").add(JsonParser.parseString("""{"id":"8801","userId":"7001","classId":"3002"}"""))
        }
        val (vm, _) = vm()
        vm.loadClass(3002, 36601, false)
        waitFor("loaded") { vm.classEntityLiveData.value?.enrollmentStatus is ClassEnrollmentStatus.Waitlisted }
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(false, vm.shouldShowActions.value)
    }

    @Test fun decrementedCapacityKeepsTheBookedVisit() {
        harness.backend.store.write {
            collection("visits").add(JsonParser.parseString("""{"id":"8810","userId":"7001","classId":"3003","lateCancelled":false,"signedIn":false}"""))
        }
        val (vm, _) = vm()
        vm.loadClass(3003, 36601, false)
        waitFor("loaded booked") { vm.classEntityLiveData.value?.enrollmentStatus is ClassEnrollmentStatus.Booked }
        vm.decrementClassCapacity()
        assertEquals(8810L, (vm.classEntityLiveData.value!!.enrollmentStatus as ClassEnrollmentStatus.Booked).visitId)
    }

    @Test fun bookThenCheckIn() {
        // The start has read the location's settings already, as the main screen does.
        runBlocking { harness.get<GetGymSettings>()().first() }
        val (vm, navs) = vm()
        vm.loadClass(3001, 36601, false)
        waitFor("loaded") { vm.primaryActionText.value == R.string.action_book_now }
        vm.onPrimaryActionClicked()
        waitFor("booked $navs") { navs.any { it is ClassDetailNavigation.Destination.BookingConfirmation } }
        waitFor("check-in offered") { vm.canCheckIn.value == true && vm.primaryActionText.value == R.string.class_check_in }
        vm.onPrimaryActionClicked()
        waitFor("checked in") { vm.classEntityLiveData.value?.isSignedIn == true }
        assertEquals(false, vm.canCheckIn.value)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ClassDetailViewModelSpotTest {
    private val harness = ClassesHarness {
        moveClass("3005", ZonedDateTime.now(ClassesHarness.ZONE).plusDays(3).withHour(19).withMinute(0))
    }.apply { signIn(); loadKoinModules(listOf(classDetailModule, org.koin.dsl.module {
        single<com.weldaza.fma.feature.checkout.interfaces.CartViewModel> {
            com.weldaza.fma.feature.checkout.CartRepositoryImpl(com.weldaza.fma.feature.checkout.ConnectCartServiceImpl(get()))
        }
    })) }

    @After fun stop() = harness.stop()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out: $what")
    }

    @Test fun pickASpot() {
        val vm = harness.get<ClassDetailViewModel>()
        val navs = mutableListOf<ClassDetailNavigation>()
        vm.navigation.observeForever { navs += it }
        vm.getPriceAndAvailability().observeForever { (result, _) -> result?.let(vm::handleUpdatedClassType) } // as ClassDetailFragment
        listOf(vm.primaryActionText, vm.shouldShowSpotReservation, vm.canCheckIn, vm.shouldShowActions).forEach { it.observeForever(Observer { }) }
        vm.classCoordinatorViewModel.pickASpotAction.observeForever { }
        vm.loadClass(3005, 36601, false)
        waitFor("spot offered") { vm.shouldShowSpotReservation.value == true && vm.classCoordinatorViewModel.pickASpotAction.value != null }
        vm.handlePickASpotResult(com.galrelor.pickaspot.ui.result.PickASpotResult.Reserved("", "6"))
        waitFor("confirmation with spot $navs") { navs.any { it is ClassDetailNavigation.Destination.BookingConfirmation && it.spotNumber?.value == "6" } }
    }
}
