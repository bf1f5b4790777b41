/*
 * Builds a new gender AutoCompleteAdapter on each call from the fragment's layout inflater and the
 * stored layout ids and items.
 */
package com.weldaza.fma.feature.profile

import androidx.fragment.app.Fragment
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.functional.AutoCompleteAdapter

class GenderAdapterFactory(
    private val fragment: Fragment,
    private val resource: Int,
    private val textViewResourceId: Int,
    private val items: List<AutoCompleteAdapter.Item<Gender>>,
) : () -> AutoCompleteAdapter<Gender> {
    /**
     * Passes null for the similarity matcher and 0.0 for the threshold, and gives no auto-fix
     * argument, unlike the country and province factories.
     */
    override fun invoke(): AutoCompleteAdapter<Gender> =
        AutoCompleteAdapter(
            fragment.layoutInflater,
            resource,
            textViewResourceId,
            items,
            null,
            0.0,
        )
}
