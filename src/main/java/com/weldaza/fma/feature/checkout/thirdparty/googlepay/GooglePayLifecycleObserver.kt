package com.weldaza.fma.feature.checkout.thirdparty.googlepay

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.standin.StandInPaymentService
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.luckypunch36601.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The [DefaultLifecycleObserver] that gives a [GooglePayController] the activity's [GooglePayLauncher]. */
internal class GooglePayLifecycleObserver(
    private val activity: BmaAppCompatActivity,
    private val controller: GooglePayController,
) : DefaultLifecycleObserver {

    private var collectJob: Job? = null

    private lateinit var googlePayLauncher: GooglePayLauncher

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // The Google Pay sheet (play-services-wallet) cannot be reached here: the stand-in answers
        // for it and for Stripe's analytics.
        googlePayLauncher = StandInPaymentService.googlePayLauncher(
            activity,
            activity.lifecycleScope,
            GooglePayLauncher.Config(
                environment = GooglePayEnvironment.Production,
                merchantCountryCode = "US",
                merchantName = activity.getString(R.string.bma_app_name),
            ),
            controller::onResult,
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        collectJob?.cancel()
        collectJob = CoroutineScope(Dispatchers.Main).launch {
            controller.getFlow().collect { it.invoke(googlePayLauncher) }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        collectJob?.cancel()
    }
}
