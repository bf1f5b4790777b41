/*
 * Handles a pick from the country drop-down. It reads the adapter item at the clicked position,
 * passes its country to the view model (null when getItem returns null), then moves focus to the
 * next view below.
 */
package com.weldaza.fma.feature.profile

import android.view.View
import android.widget.AutoCompleteTextView
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.functional.AutoCompleteAdapter

class CountryItemClickListener(
    private val autoCompleteAdapter: AutoCompleteAdapter<Country>,
    private val fragment: EditProfileFragment,
) : (AutoCompleteTextView, Int) -> Unit {
    fun onItemClick(autoCompleteTextView: AutoCompleteTextView, i: Int) {
        val country = autoCompleteAdapter.getItem(i)?.value()
        fragment.viewModelOf.selectCountry(country)

        // Move the focus to the next view
        autoCompleteTextView.focusSearch(View.FOCUS_DOWN)?.requestFocus()
    }

    /**
     * Only forwards to onItemClick, so the listener can be passed wherever an
     * (AutoCompleteTextView, Int) -> Unit is expected.
     */
    override fun invoke(autoCompleteTextView: AutoCompleteTextView, i: Int) = onItemClick(autoCompleteTextView, i)
}
