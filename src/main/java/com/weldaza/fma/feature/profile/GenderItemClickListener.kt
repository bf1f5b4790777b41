/*
 * Handles a pick from the gender drop-down. It reads the item at the clicked position, hands its
 * gender to the view model (null when getItem returns null), then moves focus to the next view
 * below.
 */
package com.weldaza.fma.feature.profile

import android.view.View
import android.widget.AutoCompleteTextView
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.functional.AutoCompleteAdapter

class GenderItemClickListener(
    private val autoCompleteAdapter: AutoCompleteAdapter<Gender>,
    private val fragment: EditProfileFragment,
) : (AutoCompleteTextView, Int) -> Unit {
    fun onItemClick(autoCompleteTextView: AutoCompleteTextView, i: Int) {
        val gender = autoCompleteAdapter.getItem(i)?.value()
        fragment.viewModelOf.selectGender(gender)
        // If focusSearch finds no view below, it returns null and focus stays on the drop-down.
        autoCompleteTextView.focusSearch(View.FOCUS_DOWN)?.requestFocus()
    }

    override fun invoke(autoCompleteTextView: AutoCompleteTextView, i: Int) = onItemClick(autoCompleteTextView, i)
}
