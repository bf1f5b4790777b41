package com.weldaza.fma.feature.profile

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import app.databinding.FragmentEditProfileBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.JsonObject
import com.weldaza.fma.core.di.editProfileModule
import com.weldaza.fma.feature.book.ClassesHarness
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.views.LiabilitySignatureActivity
import com.weldaza.luckypunch36601.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Edit profile and the liability waiver against the stand-in
 * backend, signed in as the seed's client (user 7001, client 100001).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditProfileJobsTest {
    private val harness = ClassesHarness()

    @Before
    fun start() {
        harness.signIn()
        loadKoinModules(editProfileModule)
    }

    @After
    fun stop() = harness.stop()

    private fun client(): JsonObject = harness.backend.store.write { find("clients", "id", "100001")!! }

    private fun <T> waitFor(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            value()?.takeIf { it != false }?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun openEditProfile(intent: Intent = Intent(RuntimeEnvironment.getApplication(), EditProfileActivity::class.java)): Pair<Activity, FragmentEditProfileBinding> {
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java, intent).setup().get()
        val binding = FragmentEditProfileBinding.bind(activity.findViewById<View>(R.id.scrollView).parent as View)
        waitFor("the form") { binding.fullName.text.toString() == "Alex Kim" && binding.stateInput.adapter?.count == 2 }
        return activity to binding
    }

    private fun AutoCompleteTextView.pick(position: Int) = onItemClickListener.onItemClick(null, this, position, 0)

    private fun save(binding: FragmentEditProfileBinding) {
        val menu = binding.appToolbar.toolbar.menu
        waitFor("the save menu") { menu.findItem(R.id.menu_item).isEnabled }
        assertTrue(menu.performIdentifierAction(R.id.menu_item, 0))
    }

    /** Fills the form validly and saves it for a user the server no longer knows: the error dialog shows. */
    private fun saveRefused(binding: FragmentEditProfileBinding) {
        binding.cellPhoneInput.setText("555-0123")
        binding.streetAddressInput.setText("12 Main St")
        binding.cityInput.setText("Brooklyn")
        binding.postalCodeInput.setText("11201")
        binding.stateInput.pick(1)
        binding.genderInput.pick(0)
        binding.referredByInput.pick(0)
        harness.backend.store.write { client().addProperty("userId", "gone") }
        save(binding)
        val dialog = waitFor("the error dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("Your info could not be updated. ", dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun `edit profile - from the profile tab, change phones, address, pickers and opt-in, save, the tab shows saved`() {
        val profile = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        profile.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.navController.graph = host.navController.createGraph(startDestination = "profile") { fragment<ProfileFragment>("profile") }
        profile.getViewModel<UserViewModel>().loadUser()
        val toolbar = waitFor("the profile toolbar") { profile.findViewById<MaterialToolbar>(R.id.appToolbar) }
        waitFor("the edit menu") { toolbar.menu.findItem(R.id.edit) }
        toolbar.menu.performIdentifierAction(R.id.edit, 0)
        val started = shadowOf(profile).nextStartedActivityForResult

        val (activity, binding) = openEditProfile(started.intent)
        assertEquals("United States", binding.countryInput.text.toString())
        binding.cellPhoneInput.setText("555-0123")
        binding.streetAddressInput.setText("12 Main St")
        binding.cityInput.setText("Brooklyn")
        binding.postalCodeInput.setText("11201")
        binding.stateInput.pick(0)
        binding.genderInput.pick(2)
        binding.referredByInput.pick(1)
        binding.emailOptInCheckbox.performClick()
        save(binding)

        waitFor("the save to finish the screen") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = client()
        assertEquals(
            listOf("555-0123", "12 Main St", "Brooklyn", "11201", "NY", "NonBinary", "Instagram", "US"),
            listOf("phone", "addressLine1", "city", "postalCode", "state", "gender", "referredBy", "countryCode").map { saved.get(it).asString },
        )
        assertTrue(saved.get("emailOptIn").asBoolean)

        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, null)
        waitFor("the saved snackbar") { "Saved" in profile.window.decorView.texts() }
    }

    @Test
    fun `edit profile - invalid and missing fields are marked and not sent, a refused save shows the error dialog`() {
        val (activity, binding) = openEditProfile()
        binding.cellPhoneInput.setText("12ab")
        save(binding)
        waitFor("the field errors") { binding.cellPhoneLayout.error != null }
        assertEquals("Enter a valid phone number", binding.cellPhoneLayout.error)
        assertEquals("Required", binding.cityLayout.error)
        assertEquals("Required", binding.genderLayout.error)
        assertNull(binding.homePhoneLayout.error)
        assertFalse(activity.isFinishing)
        assertEquals("555-0199", client().get("phone").asString)

        saveRefused(binding)
        assertFalse(activity.isFinishing)
        assertFalse(client().has("city"))
    }

    @Test
    fun `edit profile - after the screen is recreated, a refused save still shows the error dialog`() {
        val controller = Robolectric.buildActivity(EditProfileActivity::class.java).setup()
        waitFor("the form") { controller.get().findViewById<TextView>(R.id.fullName)?.text?.toString() == "Alex Kim" }
        controller.recreate()
        val binding = FragmentEditProfileBinding.bind(controller.get().findViewById<View>(R.id.scrollView).parent as View)
        waitFor("the form again") { binding.fullName.text.toString() == "Alex Kim" && binding.stateInput.adapter?.count == 2 }
        saveRefused(binding)
    }

    @Test
    fun `liability waiver - the client signs, a failed upload says so and keeps the screen, the next one is sent`() {
        val activity = Robolectric.buildActivity(LiabilitySignatureActivity::class.java).setup().get()
        val header = activity.findViewById<TextView>(R.id.signature_view_header_text)
        waitFor("the signer") { header.text.toString() == "Alex Kim, please sign the liability waiver" }
        val pad = activity.signatureView
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, 10f + i * 20, 10f + i * 10, 0))
        }
        assertTrue(pad.hasSignature())

        // The server does not know the user for a moment: the upload fails.
        harness.backend.store.write { client().addProperty("userId", "gone") }
        activity.onOptionsItemSelected(activity.submitItem)
        val failed = "The signature could not be uploaded. Please try again."
        val dialog = waitFor("the failure alert") {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == failed }
        }
        assertTrue(activity.submitItem.isVisible)
        assertFalse(activity.isFinishing)

        harness.backend.store.write { client().addProperty("userId", "7001") }
        dialog.dismiss()
        activity.onOptionsItemSelected(activity.submitItem)
        waitFor("the upload") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Alex Kim signed the liability waiver.", ShadowToast.getTextOfLatestToast())
        assertTrue(client().get("liabilityWaiverSigned").asBoolean)
    }
}
