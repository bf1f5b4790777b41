package com.weldaza.fma.feature.book

import android.app.Application
import api.createEnrollmentScheduleApi
import api.createUserApi
import app.network.api.AppointmentMetricsApiFactory
import com.galrelor.connect.api.model.BookEnrollmentBody
import com.galrelor.connect.api.model.UserProfile
import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.RemoteConfig
import com.weldaza.fma.core.di.networkingQualifier
import com.weldaza.fma.core.di.userApiUrl
import com.weldaza.fma.core.feature.navigation.data.LinkShorteningRepositoryImpl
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
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Job 7 (an enrollment's details and sign-up) and the caller APIs beside it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnrollmentAndCallerApisTest {
    private val harness = ClassesHarness().apply { signIn() }
    private val client: OkHttpClient get() = harness.get(networkingQualifier())
    private val connectUrl get() = userApiUrl(harness.get<RemoteConfig>())

    @After fun stop() = harness.stop()

    @Test fun `an enrollment shows its sessions and spots, and signing up takes the last spot once`() = runBlocking {
        val schedules = createEnrollmentScheduleApi(client, connectUrl)
        val users = createUserApi(client, connectUrl)
        val detail = schedules.getEnrollmentSchedule("36601", "5001").body()!!
        assertEquals("Boxing Basics Course", detail.name)
        assertEquals(2, detail.sessions.size)
        assertEquals(1, detail.spotsLeft)

        assertEquals(201, users.enrollInClass(BookEnrollmentBody(5001), "36601", "7001").code())
        assertEquals(0, schedules.getEnrollmentSchedule("36601", "5001").body()!!.spotsLeft)
        assertEquals(409, users.enrollInClass(BookEnrollmentBody(5001), "36601", "7001").code())
        assertEquals(404, schedules.getEnrollmentSchedule("36601", "9999").code())
    }

    @Test fun `the subscriber's profile is read and updated through UserApi`() = runBlocking {
        val users = createUserApi(client, connectUrl)
        assertEquals("Alex", users.getSubscriber("36601", "100001", "7001").body()!!.firstName)
        assertTrue(users.updateSubscriber(UserProfile("Alexa", "Kim", "client@example.com"), "36601", "100001", "7001").isSuccessful)
        assertEquals("Alexa", users.getSubscriber("36601", "100001", "7001").body()!!.firstName)
    }

    @Test fun `appointments with metrics are listed for the user`() = runBlocking {
        val api = AppointmentMetricsApiFactory.create(client, harness.backend.url.toHttpUrl())
        assertEquals(listOf(6001L), api.fetchAppointmentsForMetrics("7001", emptyMap()).body()!!.map { it.appointmentId })
    }

    @Test fun `a share link is shortened, and the long link comes back when the service fails`() = runBlocking {
        fun repository(base: String) = LinkShorteningRepositoryImpl(
            Retrofit.Builder().baseUrl(base).client(client).addConverterFactory(GsonConverterFactory.create(Gson())).build().create(linkshortening.LinkShorteningService::class.java)
        )
        val short = repository(harness.backend.url).shortenLink("https://lucky.example/book/3001").single()
        assertTrue(short, short.contains("/s/"))
        val long = repository("${harness.backend.url}nowhere/").shortenLink("https://lucky.example/book/3001").single()
        assertEquals("https://lucky.example/book/3001", long)
    }
}
