package app.selmenix.state

import android.app.Application
import com.stripe.android.customersheet.ExperimentalCustomerSheetApi
import com.stripe.android.model.PaymentMethod
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Under Robolectric: Stripe's models are Android classes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelmeNixStateTest {

    @OptIn(ExperimentalCustomerSheetApi::class)
    @Test
    fun `a deferred flow awaits the first non-null value, also for late awaiters`() = runBlocking {
        val flow = MutableStateFlow<String?>(null)
        val early = flow.asDeferred()
        val waiting = async { early.await() }
        yield()
        assertFalse(waiting.isCompleted)
        flow.value = "selected"
        assertEquals("selected", waiting.await())
        assertEquals("selected", flow.asDeferred().await())
        assertNull(withTimeoutOrNull(50) { SelmeNixResultStore.result.await() })
    }

    @Test
    fun `only a US bank account without a linked financial connections account is unverified`() {
        fun bankAccount(linked: String?) = PaymentMethod.USBankAccount(
            PaymentMethod.USBankAccount.USBankAccountHolderType.INDIVIDUAL,
            PaymentMethod.USBankAccount.USBankAccountType.CHECKING,
            "Bank", "fp", "6789", linked, null, "110000000"
        )
        fun method(type: PaymentMethod.Type, account: PaymentMethod.USBankAccount?) =
            PaymentMethod.Builder().setId("pm_1").setType(type).setUSBankAccount(account).build()

        assertTrue(method(PaymentMethod.Type.USBankAccount, bankAccount(null)).isUnverifiedUsBankAccount)
        assertTrue(method(PaymentMethod.Type.USBankAccount, null).isUnverifiedUsBankAccount)
        assertFalse(method(PaymentMethod.Type.USBankAccount, bankAccount("fca_1")).isUnverifiedUsBankAccount)
        assertFalse(method(PaymentMethod.Type.Card, null).isUnverifiedUsBankAccount)
    }
}
