package com.weldaza.fma.feature.buy

import android.os.Looper
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.data.remote.exception.ServerException
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.di.signInModule
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import credentials.CredentialsManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payments.PaymentIntentApi

/** Job 1 of the Buy tab: the chosen location's categories for the signed-in buyer, from the started app. */
@RunWith(RobolectricTestRunner::class)
class BuyTabTest {
    private val koin get() = GlobalContext.get()

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).setGymId(null) },
        ::stopKoinAfterStart,
    )

    private fun buyViewModel(signedIn: Boolean): BuyViewModel {
        loadKoinModules(signInModule)
        CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).setGymId("1")
        val token = AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE)
        if (signedIn) koin.get<TokenStorage>().storeToken(token)
        PaymentIntentApi.setAccessToken(token.takeIf { signedIn })
        return koin.get()
    }

    private fun <T> waitFor(read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (read() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return checkNotNull(read())
    }

    @Test
    fun `a signed-in buyer sees the location's categories, the autopays label and the location selector`() {
        val viewModel = buyViewModel(signedIn = true)
        assertTrue(viewModel.isUserLoggedIn())

        viewModel.loadCategories()
        val categories = waitFor { viewModel.categories.value } as Result2.Success
        assertEquals(listOf("Classes", "Appointments", "Contracts"), categories.value.map { it.name })
        assertTrue(categories.value.last().isContracts)
        assertEquals(true, viewModel.isLocationSelectorVisible.value)
        assertEquals(false, viewModel.isLoading.value)

        var label: AutopaysLabel? = null
        viewModel.fetchAutopaysLabel { label = it }
        assertEquals("Autopays", waitFor { label }.label)
    }

    @Test
    fun `signed out, the categories are refused as a server error`() {
        val viewModel = buyViewModel(signedIn = false)
        assertFalse(viewModel.isUserLoggedIn())

        viewModel.loadCategories()
        val failure = waitFor { viewModel.categories.value } as Result2.Failure
        assertEquals(401, (failure.error as ServerException).statusCode)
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
