package com.weldaza.fma.feature.buy

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.galrelor.android.auth.okhttp.domain.interactor.param.TokenStorage
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.core.di.signInModule
import com.weldaza.fma.endWork
import com.weldaza.fma.runEach
import com.weldaza.fma.stopKoinAfterStart
import com.weldaza.luckypunch36601.R
import credentials.CredentialsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payments.PaymentIntentApi

/** Job 5's end: a paid checkout, handed back through the services screen, shows the Buy tab's success dialog. */
@RunWith(RobolectricTestRunner::class)
class PurchaseSuccessDialogTest {
    private val backend = StandInBackend.start().pointAppHere()

    @After
    fun tearDown() = runEach(
        { endWork(backend) },
        { CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).setGymId(null) },
        ::stopKoinAfterStart,
        { backend.stop() },
    )

    private fun <T> waitFor(read: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (read() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return checkNotNull(read())
    }

    @Test
    fun `a purchase returned with 555 shows who bought what`() {
        loadKoinModules(signInModule)
        CredentialsManager.getInstance(RuntimeEnvironment.getApplication()).setGymId("1")
        val token = AccessToken("x.eyJzdWIiOiI3MDAxIn0.y", null, "Bearer", Long.MAX_VALUE)
        GlobalContext.get().get<TokenStorage>().storeToken(token)
        PaymentIntentApi.setAccessToken(token)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.navController.graph = host.navController.createGraph(id = 1, startDestination = R.id.buy_nav) {
            fragment<CategoriesFragment>(R.id.buy_nav) {
                argument("isFromOverflow") { type = NavType.BoolType; defaultValue = false }
            }
        }
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.categoryList)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val services = waitFor { shadowOf(activity).peekNextStartedActivityForResult() }
        assertEquals(BuyServicesActivity::class.java.name, services.intent.component?.className)
        shadowOf(activity).receiveResult(services.intent, 555, Intent()
            .putExtra("ShoppingCart.ARG_PRODUCT_NAME", "Drop-in Class")
            .putExtra("ShoppingCart.ARG_USER_FIRST_NAME", "Alex Kim"))

        val fragment = host.childFragmentManager.primaryNavigationFragment!!
        val dialog = waitFor { fragment.childFragmentManager.findFragmentByTag("success dialog tag") as? DialogFragment }
        waitFor { dialog.dialog?.takeIf { it.isShowing } }
        assertEquals("Alex Kim bought Drop-in Class", dialog.dialog!!.findViewById<TextView>(android.R.id.message).text.toString())
    }
}
