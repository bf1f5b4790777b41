/*
 * Keeps one process-wide slot for a CustomerAdapter and exposes it as a Deferred, so callers can
 * await the adapter before it is stored.
 */
package app.selmenix.state

import com.stripe.android.customersheet.CustomerAdapter
import com.stripe.android.customersheet.CustomerSheet
import com.stripe.android.customersheet.ExperimentalCustomerSheetApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableStateFlow

@OptIn(ExperimentalCustomerSheetApi::class)
object SelmeNixResultStore {

    /**
     * The slot starts as null. Each read of result wraps this same flow in a new Deferred.
     */
    private val resultFlow: MutableStateFlow<CustomerAdapter?> = MutableStateFlow(null)
    private val selectionFlow: MutableStateFlow<CustomerSheet.Configuration?> = MutableStateFlow(null)
    /**
     * A [Deferred] that completes with the first non-null value of the result flow.
     */
    val result: Deferred<CustomerAdapter>
        get() = resultFlow.asDeferred()
}
