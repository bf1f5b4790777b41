/*
 * Connects a StripeWebController to the activity's result API. The launcher is registered in
 * onCreate, and each result it returns goes to handleResult. From resume until stop, the
 * controller's action flow is collected and every emitted action is handed that launcher.
 */
package com.weldaza.fma.feature.checkout.thirdparty.stripeweb

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The [DefaultLifecycleObserver] that registers a [StripeWebController] with a [BmaAppCompatActivity]. */
internal class StripeWebLifecycleObserver(
    private val activity: BmaAppCompatActivity,
    private val controller: StripeWebController,
) : DefaultLifecycleObserver {

    private var collectJob: Job? = null

    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registration happens in onCreate because the result API rejects registration once the
        // activity has started. onResume reads this launcher, and lifecycle order means it is
        // already set by then.
        activityResultLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            controller.handleResult(result)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // A fresh scope and job are created on every resume; any previous job is cancelled first.
        collectJob?.cancel()
        collectJob = CoroutineScope(Dispatchers.Default).launch {
            controller.observeActions().collect {
                it.invoke(activityResultLauncher)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // Collection stops while the activity is stopped, so any action emitted in that time is
        // not run by this observer.
        collectJob?.cancel()
    }
}
