package com.weldaza.fma.feature.book

import android.app.Application
import api.createUserApi
import com.galrelor.connect.api.model.UserProfile
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.di.networkingQualifier
import com.weldaza.fma.core.di.userApiUrl
import android.os.Looper
import com.weldaza.fma.feature.book.domain.interactor.GetShortenedLink
import com.weldaza.fma.feature.book.presentation.viewmodel.ScheduleEnrollmentDetailViewModel
import invite.InviteUrlRequest
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 7 (an enrollment's details and sign-up) and the caller APIs beside it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class EnrollmentAndCallerApisTest {
    private val harness = ClassesHarness().apply { signIn() }
    private val client: OkHttpClient get() = harness.get(networkingQualifier())
    private val connectUrl get() = userApiUrl(harness.get<RemoteConfig>())

    @After fun stop() = harness.stop()

    @Test fun `an enrollment shows its sessions and spots, and signing up takes the last spot once`() {
        val vm = harness.get<ScheduleEnrollmentDetailViewModel>()
        vm.load(36601, 5001)
        waitFor("loaded") { vm.schedule.value != null }
        assertEquals("Boxing Basics Course", vm.schedule.value!!.name)
        assertEquals(2, vm.schedule.value!!.sessions.size)
        assertEquals(1, vm.schedule.value!!.spotsLeft)
        vm.signUp()
        waitFor("signed up") { vm.signedUp.value == true && vm.schedule.value!!.spotsLeft == 0 }
        vm.signUp()
        waitFor("refused") { vm.error.value?.contains("Already enrolled") == true }
    }

    @Test fun `the subscriber's profile is read and updated through UserApi`() = runBlocking {
        val users = createUserApi(client, connectUrl)
        assertEquals("Alex", users.getSubscriber("36601", "100001", "7001").body()!!.firstName)
        assertTrue(users.updateSubscriber(UserProfile("Alexa", "Kim", "client@example.com"), "36601", "100001", "7001").isSuccessful)
        assertEquals("Alexa", users.getSubscriber("36601", "100001", "7001").body()!!.firstName)
    }

    @Test fun `an invite link is shortened, and the long link comes back when the service fails`() = runBlocking {
        val link = "https://lucky.example/book/3001"
        val short = harness.get<GetShortenedLink>()(InviteUrlRequest(link)).single()
        assertTrue(short, short.startsWith(harness.backend.url + "s/"))
        harness.backend.stop()
        assertEquals(link, harness.get<GetShortenedLink>()(InviteUrlRequest(link)).single())
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out: $what")
    }
}
