package dalrono.model

import com.lorrenor.dalrono.data.CartV2
import com.lorrenor.dalrono.data.ReferenceDetails
import com.lorrenor.dalrono.data.Totals
import com.lorrenor.dalrono.data.enums.CartStatus

/**
 * The cart with its missing parts filled in: an active status, empty totals and reference details.
 */
fun CartV2.withDefaults(): CartV2 = copy(
    status = status ?: CartStatus.ACTIVE.key,
    referenceDetails = referenceDetails ?: ReferenceDetails(),
    totals = totals ?: Totals(),
)
