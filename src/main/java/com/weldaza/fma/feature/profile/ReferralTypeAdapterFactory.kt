/*
 * Builds a new referral-type AutoCompleteAdapter on each call from the fragment's layout inflater
 * and the stored layout ids and items.
 */
package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.functional.AutoCompleteAdapter

class ReferralTypeAdapterFactory(
    private val fragment: Fragment,
    private val resource: Int,
    private val textViewResourceId: Int,
    private val items: List<AutoCompleteAdapter.Item<ReferralType>>,
) : () -> AutoCompleteAdapter<ReferralType> {
    /**
     * Passes null for the similarity matcher and 0.0 for the threshold, and gives no auto-fix
     * argument, as the gender factory does.
     */
    override fun invoke(): AutoCompleteAdapter<ReferralType> =
        AutoCompleteAdapter(
            fragment.layoutInflater,
            resource,
            textViewResourceId,
            items,
            null,
            0.0,
        )
}
