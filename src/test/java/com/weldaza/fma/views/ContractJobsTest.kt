package com.weldaza.fma.views

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import backend.StandInBackend
import com.galrelor.android.api.sales.model.pos.catalog.ContractItemMetadataTemplate
import com.galrelor.android.api.sales.model.pos.packages.CartPackage
import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.core.di.posModule
import com.weldaza.fma.model.LocationMBOSettings
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import java.io.File
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import payments.PaymentIntentApi

/**
 * Contracts from the started app against the stand-in backend: the terms read and accepted, and
 * the contract signed (its image uploaded to the cart's package), with the FTC screenshots where
 * the location's country enables them.
 */
@RunWith(RobolectricTestRunner::class)
class ContractJobsTest {
    private val application get() = RuntimeEnvironment.getApplication()
    private val credentials get() = CredentialsManager.getInstance(application)
    private val cartPackage = CartPackage(
        id = "pkg-1",
        catalogPackage = CatalogPackage(
            id = "6001", name = "Unlimited Monthly",
            contractTemplate = ContractItemMetadataTemplate(contractTextHtml = "<p>Billed monthly for twelve months.</p>"),
        ),
    )

    @Before
    fun signIn() {
        loadKoinModules(posModule)
        credentials.setGyms(listOf(Gym("1", "36601", "Lucky Punch Downtown")))
        credentials.setGymId("1")
        val token = AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE)
        GlobalContext.get().get<TokenStorage>().storeToken(token)
        PaymentIntentApi.setAccessToken(token)
        File(application.cacheDir, "ftc_screenshots").deleteRecursively()
    }

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { credentials.setGymId(null) },
        { credentials.setLocationSettings(null, emptyList()) },
        ::stopKoinAfterStart,
    )

    private fun screenshot(name: String) = File(File(application.cacheDir, "ftc_screenshots"), name)

    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return condition()
    }

    /** The package in the "me" cart, as the app puts it there; the signature is sent for the client's id. */
    private fun putPackageInCart() = backend.store.write {
        collection("salesCarts").add(JsonObject().apply {
            addProperty("key", "36601/me"); addProperty("id", newId()); addProperty("state", "Open")
            add("items", JsonArray()); add("discounts", JsonArray()); add("payments", JsonArray())
            add("packages", JsonArray().apply { add(JsonObject().apply { addProperty("id", "pkg-1") }) })
        })
    }

    private fun signedPackage(): JsonObject? = backend.store.collection("salesCarts").map { it.asJsonObject }
        .firstOrNull { it["key"].asString == "36601/me" }?.getAsJsonArray("packages")?.get(0)?.asJsonObject

    private fun sign(activity: ContractSignatureActivity) {
        val pad = activity.signatureView
        val time = SystemClock.uptimeMillis()
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 60f, 40f, 0))
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 90, MotionEvent.ACTION_UP, 60f, 40f, 0))
    }

    @Test
    fun theTermsAreShownAndAcceptedWithTheirScreenshotWhereTheCountryEnablesIt() {
        credentials.setLocationSettings(LocationMBOSettings(countryCode = "US"), emptyList())
        val intent = ContractTermsConditionsActivity.newIntent(application, cartPackage)
        val activity = Robolectric.buildActivity(ContractTermsConditionsActivity::class.java, intent).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.activity_contract_terms_header).text.contains("Unlimited Monthly"))

        activity.findViewById<android.view.View>(R.id.activity_contract_terms_button_next).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(waitFor { screenshot("image_2.jpeg").exists() })
    }

    @Test
    fun outsideTheAuditedCountryNoScreenshotIsTakenAndAPackageWithoutContractIsNotShown() {
        credentials.setLocationSettings(LocationMBOSettings(countryCode = "CA"), emptyList())
        val intent = ContractTermsConditionsActivity.newIntent(application, cartPackage)
        val activity = Robolectric.buildActivity(ContractTermsConditionsActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(R.id.activity_contract_terms_button_next).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        Thread.sleep(300)
        assertFalse(screenshot("image_2.jpeg").exists())

        val noContract = ContractTermsConditionsActivity.newIntent(application, CartPackage(id = "pkg-2", catalogPackage = CatalogPackage(id = "5001")))
        val refused = Robolectric.buildActivity(ContractTermsConditionsActivity::class.java, noContract).create().get()
        assertTrue(refused.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).resultCode)
    }

    @Test
    fun theSignatureIsUploadedToTheCartPackageAndTheScreenReturnsOk() {
        putPackageInCart()
        credentials.setLocationSettings(LocationMBOSettings(countryCode = "US"), emptyList())
        val intent = ContractSignatureActivity.newIntent(application, cartPackage)
        val activity = Robolectric.buildActivity(ContractSignatureActivity::class.java, intent).setup().get()
        sign(activity)
        assertTrue(activity.signatureView.hasSignature())

        shadowOf(activity).clickMenuItem(R.id.menu_item)

        assertTrue(waitFor { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(signedPackage()!!["signatureBytes"].asInt > 0)
        assertTrue(waitFor { screenshot("image_2.jpeg").exists() })
    }

    @Test
    fun anUnsignedPadIsNotSentAndARefusedUploadShowsTheServerMessageAndClearsThePad() {
        val intent = ContractSignatureActivity.newIntent(application, cartPackage.copy(id = "pkg-9"))
        val activity = Robolectric.buildActivity(ContractSignatureActivity::class.java, intent).setup().get()
        shadowOf(activity).clickMenuItem(R.id.menu_item)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertFalse(backend.received.any { it.first.endsWith("/signature") })

        // No cart holds the package: the server refuses it.
        sign(activity)
        shadowOf(activity).clickMenuItem(R.id.menu_item)
        assertTrue(waitFor { backend.received.any { it.first.endsWith("/signature") } && !activity.signatureView.hasSignature() })
        assertTrue(waitFor {
            (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)
                ?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "No such package in the cart"
        })
        assertFalse(activity.isFinishing)
    }

    companion object {
        private lateinit var backend: StandInBackend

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
    }
}
