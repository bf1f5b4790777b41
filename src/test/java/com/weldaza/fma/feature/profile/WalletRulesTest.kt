package com.weldaza.fma.feature.profile

import android.app.Application
import app.profile.api.DataSource2
import app.profile.api.PaymentMethodRepository
import com.weldaza.fma.core.di.walletModule
import com.weldaza.fma.feature.book.ClassesHarness
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import query.PaymentMethodsQuery

/** The rule the wallet rests on: the payment-method cache, read again only when forced. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalletRulesTest {
    private val harness = ClassesHarness().apply { loadKoinModules(walletModule); signIn() }

    @After
    fun stop() = harness.stop()

    @Test
    fun `payment methods - a local read answers from the cache, a forced one reads the server again`() = runBlocking {
        val repository = harness.get<PaymentMethodRepository>()
        val query = PaymentMethodsQuery(36601, "100001")
        // Three cards, the account credit and the studio's four third-party methods.
        assertEquals(8, repository.getPaymentMethods(query, DataSource2.Local).size)
        harness.backend.store.find("clients", "id", "100001")!!.getAsJsonArray("cardsOnFile").remove(0)
        assertEquals(8, repository.getPaymentMethods(query, DataSource2.Local).size)
        assertEquals(7, repository.getPaymentMethods(query, DataSource2.CacheBypass).size)
        // Removing an id the server does not hold answers false.
        assertEquals(false, repository.deletePaymentMethod(query, "801"))
    }
}
