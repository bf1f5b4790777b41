package com.weldaza.fma.feature.profile

import androidx.lifecycle.Observer
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.common.widget.resetFilter
import app.databinding.FragmentEditProfileBinding

/**
 * Watches the province item list and, on every change, resets the filter on the state input. The
 * new list value itself is not read; only the fact that it changed matters.
 */
internal class StateListObserver(private val binding: FragmentEditProfileBinding) : Observer<List<AutoCompleteAdapter.Item<Province>>> {
    override fun onChanged(value: List<AutoCompleteAdapter.Item<Province>>) {
        binding.stateInput.resetFilter()
    }
}
