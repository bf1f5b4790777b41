package com.weldaza.fma.feature.reviews

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.databinding.ReviewDetailsBinding
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.di.appModules
import com.weldaza.fma.core.di.reviewsModule
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.luckypunch36601.R
import norsator.EndpointHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 3: a review's details; voting and reporting, signed out and signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReviewDetailsDialogTest {
    private val backend = StandInBackend.start().pointAppHere()
    private val activity: FragmentActivity

    init {
        EndpointHolder.initialize()
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext<Context>())
            modules(appModules { arrayOf(reviewsModule) })
        }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.FitnessBmaTheme)
    }

    @After
    fun stop() = runEach(
        { endWork(backend) },
        ::stopKoinAfterStart,
        { backend.stop() },
    )

    @Test
    fun `signed out, a vote or a report sends the user to log in`() {
        val binding = open()
        assertEquals("By Jo Park", binding.header.title.text.toString())
        assertEquals("Visit with Sam Rivera", binding.header.replyCount.text.toString())
        assertEquals(5f, binding.header.ratingBar.rating)
        assertEquals("Excellent", binding.ratingView.text.toString())
        assertEquals("Lucky Punch Downtown", binding.subtitleView.text.toString())
        assertEquals("2 of 3 people found this review helpful", binding.helpfulView.text.toString())
        assertEquals(View.GONE, binding.errorLayout.visibility)

        binding.firstVoteImage.performClick()
        assertLoginOpened()
        binding.root.findViewById<View>(R.id.review_details_report).performClick()
        assertLoginOpened()
        assertEquals(0, backend.store.collection("reviewVotes").size())
    }

    @Test
    fun `signed in, votes count once a user and a report reaches the backend`() {
        val payload = Base64.encodeToString("""{"sub":"7001"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        KoinJavaComponent.get<TokenStorage>(TokenStorage::class.java)
            .storeToken(AccessToken("access", "refresh", "Bearer", System.currentTimeMillis() + 3_600_000, idToken = "e30.$payload.sig"))
        val binding = open()

        binding.firstVoteImage.performClick()
        waitFor { binding.helpfulView.text.toString() == "3 of 4 people found this review helpful" }
        assertTrue(binding.firstVoteImage.isSelected)
        assertEquals("Helpful (3)", binding.firstVoteImage.contentDescription)
        // A later vote of the same user replaces the first.
        binding.secondVoteImage.performClick()
        waitFor { binding.helpfulView.text.toString() == "2 of 4 people found this review helpful" }
        assertTrue(binding.secondVoteImage.isSelected)
        assertFalse(binding.firstVoteImage.isSelected)

        binding.root.findViewById<View>(R.id.review_details_report).performClick()
        idle()
        val reasons = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        reasons.performItemClick(reasons.adapter.getView(0, null, reasons), 0, 0)
        waitFor { backend.store.collection("reviewReports").size() == 1 }
        val report = backend.store.collection("reviewReports")[0].asJsonObject
        assertEquals(8001L, report.get("reviewId").asLong)
        assertEquals("Inappropriate or offensive", report.get("reason").asString)
    }

    @Test
    fun `the author, a photo and the location open`() {
        val binding = open()
        binding.header.root.performClick()
        idle()
        val author = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("3 reviews", author.findViewById<TextView>(android.R.id.message)!!.text.toString())

        binding.root.findViewById<ViewGroup>(R.id.review_details_photos).getChildAt(0).performClick()
        idle()
        assertEquals("https://photos.example/reviews/8001-1.jpg", shadowOf(activity).nextStartedActivity.dataString)
        binding.subtitleView.performClick()
        idle()
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("geo:0,0?q=Lucky%20Punch%20Downtown", map.dataString)
    }

    private fun open(): ReviewDetailsBinding {
        val dialog = ReviewDetailsDialog.newInstance(8001)
        dialog.show(activity.supportFragmentManager, null)
        idle()
        val binding = DataBindingUtil.getBinding<ReviewDetailsBinding>(dialog.requireView())!!
        waitFor { binding.titleView.text.toString() == "Great first class" }
        return binding
    }

    private fun assertLoginOpened() {
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AuthenticationActivity::class.java.name, intent.component?.className)
        assertEquals(AuthenticationActivity.StartMode.LOGIN, AuthenticationArgs.fromBundle(intent.extras!!).launchMode)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            idle()
            Thread.sleep(20)
        }
    }
}
