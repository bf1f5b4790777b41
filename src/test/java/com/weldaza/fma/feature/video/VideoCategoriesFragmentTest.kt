package com.weldaza.fma.feature.video

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.luckypunch36601.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 1: the Video tab lists the selected studio's categories from the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoCategoriesFragmentTest {
    private val harness = ClassesHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun `the Video tab lists the studio's categories`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = VideoCategoriesFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.videoCategoryList)

        val deadline = System.currentTimeMillis() + 10_000
        while (list.adapter!!.itemCount < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
        assertEquals(listOf("Boxing", "Conditioning"), names)
    }
}
