package app.selmenix.state

import com.stripe.android.customersheet.a_2
import com.stripe.android.customersheet.c_2
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableStateFlow

object SelmeNixResultStore {

    /**
     * Null means no result yet. Because StateFlow keeps its latest value, result still returns it
     * to a late awaiter.
     */
    private val resultFlow: MutableStateFlow<a_2?> = MutableStateFlow(null)
    private val selectionFlow: MutableStateFlow<c_2?> = MutableStateFlow(null)
    /**
     * A [Deferred] that completes with the first non-null value of the result flow.
     */
    val result: Deferred<a_2>
        get() = resultFlow.asDeferred()
}
