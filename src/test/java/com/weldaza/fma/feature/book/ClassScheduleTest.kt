package com.weldaza.fma.feature.book

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import backend.StandInBackend
import com.weldaza.fma.core.di.appModules
import com.weldaza.fma.core.di.classesModule
import com.weldaza.fma.core.domain.ClassEnrollmentStatus
import f3.ClassRepository
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import norsator.EndpointHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import z2.ClassesResult

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClassScheduleTest {
    private lateinit var backend: StandInBackend
    private val today = LocalDate.now(ZoneId.of("America/New_York"))

    @Before
    fun start() {
        // The full class (3002) moved to tomorrow, so it has not ended whenever the test runs.
        val seed = StandInBackend.readSeed().apply {
            getAsJsonArray("classes").map { it.asJsonObject }.single { it.get("id").asString == "3002" }.addProperty("dayOffset", 1)
        }
        backend = StandInBackend.start(seed).pointAppHere()
        EndpointHolder.initialize()
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(appModules { arrayOf(classesModule) })
        }
    }

    @After
    fun stop() {
        stopKoin()
        backend.stop()
    }

    private val repository: ClassRepository get() = get(ClassRepository::class.java)

    @Test
    fun `the week's classes of one location come dated by day, in order`() = runBlocking {
        val result = repository.fetchClasses("36601", 1L, "7001", emptyList(), today.toString(), today.plusDays(6).toString(), true)
        val classes = (result as ClassesResult.Success).classes
        assertEquals(listOf(3001L, 3002L, 3005L, 3006L, 3008L), classes.map { it.id })
        assertEquals(listOf(0L, 1L, 3L, 4L, 6L), classes.map { java.time.temporal.ChronoUnit.DAYS.between(today, it.startDateTime!!.toLocalDate()) })
        assertEquals("Maya Ortiz", classes.first().staff?.name)
        // Full (2 of 2), with room on its waitlist; 3005 has spots.
        assertTrue(classes.single { it.id == 3005L }.enrollmentStatus is ClassEnrollmentStatus.Bookable)
        val full = repository.fetchClasses("36601", null, "7001", emptyList(), today.plusDays(1).toString(), today.plusDays(1).toString(), true)
        assertTrue((full as ClassesResult.Success).classes.single { it.id == 3002L }.enrollmentStatus is ClassEnrollmentStatus.Waitlistable)
    }
}
