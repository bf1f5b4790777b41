package com.weldaza.fma.feature.ftc

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.sales.SalesApiFacade
import backend.StandInBackend
import com.android.volley.toolbox.Volley
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.galrelor.data.services.ServiceSettings
import com.google.gson.JsonObject
import com.weldaza.fma.core.di.posModule
import com.weldaza.fma.feature.ftc.data.FTCScreenShotSource
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import norsator.EndpointHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The FTC audit of a contract purchase against the stand-in backend: the contract screens'
 * screenshots zipped and uploaded through a presigned URL, then confirmed with the order.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FtcAuditTest {
    private lateinit var backend: StandInBackend
    private lateinit var manager: FTCContractScreenshotManager
    private val application get() = ApplicationProvider.getApplicationContext<Application>()
    private val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }

    @Before
    fun start() {
        backend = StandInBackend.start().pointAppHere()
        EndpointHolder.initialize()
        SalesApiFacade.init(application, Volley.newRequestQueue(application), ServiceSettings())
        SalesApiFacade.setAccessToken(AccessToken("token", "refresh", "Bearer", Long.MAX_VALUE))
        manager = startKoin { modules(posModule) }.koin.get()
    }

    @After
    fun stop() = runEach(
        ::stopKoinAfterStart,
        { backend.stop() },
    )

    private fun upload(): JsonObject? = backend.store.collection("ftcUploads").firstOrNull()?.asJsonObject

    private fun waitFor(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return condition()
    }

    private fun screenshot(source: FTCScreenShotSource) {
        val saved = CountDownLatch(1)
        manager.addScreenshot(bitmap, application, "c-9", source) { saved.countDown() }
        assertTrue(saved.await(10, TimeUnit.SECONDS))
    }

    @Test
    fun contractScreensAreZippedUploadedAndConfirmedWithTheOrder() {
        manager.setTermsScreenEnabled(true)
        screenshot(FTCScreenShotSource.CONTRACT_DETAILS)
        screenshot(FTCScreenShotSource.CONTRACT_TERMS)
        screenshot(FTCScreenShotSource.CONTRACT_SIGNATURE)
        manager.addScreenshotAndUpload(bitmap, application, "36601", "c-9", "cart-1", "7001", FTCScreenShotSource.CART_SCREEN)

        assertTrue(waitFor { upload()?.get("uploaded")?.asBoolean == true })
        assertEquals("[\"image_1.jpeg\",\"image_2.jpeg\",\"image_3.jpeg\",\"image_4.jpeg\"]", upload()!!["entries"].toString())
        assertEquals("36601", upload()!!["subscriberId"].asString)

        assertTrue(manager.requestUploadConfirmation("36601", "c-9", "7001", "cart-1", "order-5"))
        assertTrue(waitFor { upload()?.get("confirmed")?.asBoolean == true })
        assertEquals("order-5", upload()!!["orderId"].asString)
        assertTrue(backend.received.any { it.first.endsWith("/confirmation/metadata") && it.second["authorization"] == "Bearer token" })
    }

    @Test
    fun withoutTheTermsScreenTheSignatureAndCartMoveUpAndNothingUploadedCannotBeConfirmed() {
        assertFalse(manager.requestUploadConfirmation("36601", "c-9", "7001", "cart-1", "order-5"))

        screenshot(FTCScreenShotSource.CONTRACT_DETAILS)
        screenshot(FTCScreenShotSource.CONTRACT_SIGNATURE)
        manager.addScreenshotAndUpload(bitmap, application, "36601", "c-9", "cart-1", "7001", FTCScreenShotSource.CART_SCREEN)
        assertTrue(waitFor { upload()?.get("uploaded")?.asBoolean == true })
        assertEquals("[\"image_1.jpeg\",\"image_2.jpeg\",\"image_3.jpeg\"]", upload()!!["entries"].toString())
    }

    @Test
    fun aRefusedPresignedUrlLeavesNothingToConfirm() {
        SalesApiFacade.setAccessToken(null)
        screenshot(FTCScreenShotSource.CONTRACT_DETAILS)
        manager.addScreenshotAndUpload(bitmap, application, "36601", "c-9", "cart-1", "7001", FTCScreenShotSource.CART_SCREEN)

        // A refusal (no sign-in) is not retried; the upload is dropped.
        assertTrue(waitFor { backend.received.any { it.first.endsWith("/presigned-url") } })
        assertTrue(waitFor { !manager.requestUploadConfirmation("36601", "c-9", "7001", "cart-1", "order-7") })
        assertEquals(null, upload())
    }
}
