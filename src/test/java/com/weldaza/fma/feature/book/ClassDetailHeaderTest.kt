package com.weldaza.fma.feature.book

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import app.databinding.ClassHeaderBinding
import app.databinding.ClassLocationBinding
import classdetails.ClassDetailsParams
import com.weldaza.fma.feature.book.ClassesHarness.Companion.moveClass
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassHeaderViewModel
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassLocationViewModel
import com.weldaza.luckypunch36601.R
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 2: the class header and location, bound to their layouts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClassDetailHeaderTest {
    private val harness = ClassesHarness {
        moveClass("3002", ZonedDateTime.now(ClassesHarness.ZONE).plusDays(1).withHour(18).withMinute(0))
        getAsJsonArray("classes").map { it.asJsonObject }.single { it.get("id").asString == "3002" }.addProperty("room", "Ring 2")
    }.apply { signIn() }

    @After
    fun stop() = harness.stop()

    @Test
    fun `the header shows the class's name, time, room and that it is full, and the location its name`() {
        val classEntity = runBlocking { harness.get<GetClassDetails>()(ClassDetailsParams(3002, 36601)) }
        val header = ClassHeaderViewModel(MutableLiveData(false), harness.get(), harness.get(), harness.get(), harness.get(), harness.get(), harness.get())
        val location = ClassLocationViewModel()
        // The screen's lifecycle, started, as the fragment gives it to the bindings.
        val screen = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext<Application>())
        val headerBinding = ClassHeaderBinding(null, inflater.inflate(R.layout.class_header, null))
        headerBinding.lifecycleOwner = screen
        headerBinding.setViewModel(header)
        val locationBinding = ClassLocationBinding(null, inflater.inflate(R.layout.class_location, null))
        locationBinding.lifecycleOwner = screen
        locationBinding.setViewModel(location)

        header.onClassEntityChanged(classEntity)
        location.onClassEntityChanged(classEntity)
        shadowOf(Looper.getMainLooper()).idle()
        headerBinding.executePendingBindings()
        locationBinding.executePendingBindings()

        assertEquals("HIIT Conditioning", headerBinding.classTitle.text.toString())
        assertTrue(headerBinding.classTime.text.toString().contains("6:00"))
        assertEquals("Room: Ring 2", headerBinding.classRoom.text.toString())
        assertEquals(View.VISIBLE, headerBinding.classRoom.visibility)
        assertEquals(BookableState.Full, header.itemState.value)
        assertEquals(View.VISIBLE, headerBinding.itemStateView.visibility)
        assertEquals(View.GONE, headerBinding.detailStateView.visibility)
        assertEquals(View.GONE, headerBinding.paymentFlagLabel.visibility)
        assertEquals("Lucky Punch Downtown", locationBinding.locationName.text.toString())
    }
}
