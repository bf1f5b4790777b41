/*
 * Attaches the checkout's third-party payment controllers to an activity: each invocation builds
 * Stripe, Google Pay and Stripe web lifecycle observers, each pairing the activity with the
 * matching controller from CheckoutViewModel. All three are created every time, whichever payment
 * method is in use.
 */
package com.weldaza.fma.views.viewmodels

import com.weldaza.fma.feature.checkout.thirdparty.googlepay.GooglePayLifecycleObserver
import com.weldaza.fma.feature.checkout.thirdparty.stripe.StripeLifecycleObserver
import com.weldaza.fma.feature.checkout.thirdparty.stripeweb.StripeWebLifecycleObserver
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity

internal class ActivityHookCallback(private val viewModel: CheckoutViewModel) :
    (BmaAppCompatActivity) -> Unit {
    override fun invoke(activity: BmaAppCompatActivity) {
        observeActivity(activity)
    }

    private fun observeActivity(activity: BmaAppCompatActivity) {
        StripeLifecycleObserver(activity, viewModel.stripeController) // Connect 3rd party with activity
        GooglePayLifecycleObserver(activity, viewModel.googlePayController)
        StripeWebLifecycleObserver(activity, viewModel.stripeWebController)
    }
}
