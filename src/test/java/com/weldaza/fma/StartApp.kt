package com.weldaza.fma

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.StandInBackend
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.weldaza.fma.views.tap

/**
 * Starts the app as a user would: the stand-in backend comes up, Robolectric creates the
 * Application and the launcher activity named in the manifest, and the run follows the screens it
 * opens, printing each screen it settles on (its activity and visible texts, and any dialog, whose
 * positive button it presses as the user would). On the location screen it taps the location named
 * by -Dstart.location, if any, and goes on to the main screen.
 *
 *     mvn -q test -Dtest=StartApp
 *     mvn -q test -Dtest=StartApp -Dstart.location="Lucky Punch Downtown"
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @After
    fun tearDown() {
        stopKoinAfterStart()
    }

    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        // A crash on a background thread is printed, instead of ending the run as Android would.
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            println("Crash on ${thread.name}: ${error.stackTraceToString()}")
        }
        // The user allows notifications when the system asks.
        shadowOf(application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        var controller = open(launch)
        var location = System.getProperty("start.location")
        val screens = mutableListOf<String>()
        repeat(MAX_SCREENS) {
            settle()
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            if (dialog != null) {
                println("Dialog over ${controller.get().javaClass.simpleName}: ${texts(dialog.window!!.decorView)}")
                press(dialog)
                return@repeat
            }
            val next = shadowOf(application).nextStartedActivity
            if (next != null) {
                // A screen that finished itself goes away, as the system would end it.
                if (controller.get().isFinishing) controller.pause().stop().destroy()
                println("Opens ${next.component!!.shortClassName}")
                controller = open(next)
                return@repeat
            }
            val screen = "${controller.get().javaClass.simpleName}: ${texts(controller.get().window.decorView)}"
            if (screens.lastOrNull() != screen) {
                println("Screen: $screen")
                screens += screen
            }
            if (location == null || !tap(controller.get().window.decorView, location!!, exact = true)) return finish(screens)
            println("Taps \"$location\"")
            location = null
        }
        finish(screens)
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): ActivityController<Activity> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

    private fun finish(screens: List<String>) {
        assertEquals("the app settled on a screen", true, screens.isNotEmpty())
    }

    /** Lets the main thread and the background work (server calls) run until nothing changes. */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0
        val deadline = System.currentTimeMillis() + SETTLE_TIMEOUT_MS
        while (quiet < QUIET_ROUNDS && System.currentTimeMillis() < deadline) {
            looper.idleFor(java.time.Duration.ofMillis(STEP_MS))
            Thread.sleep(STEP_MS)
            quiet = if (looper.isIdle && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) quiet + 1 else 0
        }
    }

    private fun press(dialog: Dialog) {
        val button = (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?: (dialog as? android.app.AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
        if (button != null) button.performClick() else dialog.dismiss()
    }

    /** The texts a user sees: those of text views and of Compose content. */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> composeTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun composeTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { composeTexts(it) }

    companion object {
        private lateinit var backend: StandInBackend

        /** The backend is up and the app's setting points at it before the Application starts. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StandInBackend.start().pointAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }

        private const val MAX_SCREENS = 12
        private const val SETTLE_TIMEOUT_MS = 15_000L
        private const val STEP_MS = 50L
        private const val QUIET_ROUNDS = 20
    }
}
