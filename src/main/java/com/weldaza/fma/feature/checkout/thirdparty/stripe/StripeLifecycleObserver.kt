package com.weldaza.fma.feature.checkout.thirdparty.stripe

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.standin.StandInPaymentService
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The [DefaultLifecycleObserver] that gives a [StripeController] the activity's [PaymentSheet]. */
internal class StripeLifecycleObserver(
    private val activity: BmaAppCompatActivity,
    private val controller: StripeController,
) : DefaultLifecycleObserver {

    private var collectJob: Job? = null

    private lateinit var paymentSheet: PaymentSheet

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Stripe's payment screen cannot be reached here: the stand-in answers for it.
        paymentSheet = StandInPaymentService.paymentSheet(controller::onResult)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        collectJob?.cancel()
        collectJob = CoroutineScope(Dispatchers.Main).launch {
            controller.getFlow().collect { it.invoke(paymentSheet) }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        collectJob?.cancel()
    }
}
