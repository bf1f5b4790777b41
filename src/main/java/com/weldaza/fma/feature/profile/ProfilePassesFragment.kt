package com.weldaza.fma.feature.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.profile.presentation.PassEvent
import com.weldaza.fma.feature.profile.presentation.PassesViewState
import com.weldaza.luckypunch36601.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The profile's Passes tab: the selected user's active and inactive passes. */
class ProfilePassesFragment : Fragment(R.layout.purchase_list) {

    private val viewModel: PassesListViewModel by viewModel()
    private val userViewModel: UserViewModel by sharedViewModel()

    // Held here: the adapter keeps its listener weakly.
    private val onPassEvent: (PassEvent) -> Unit = { event ->
        when (event) {
            is PassEvent.Explore -> findNavController().navigate(R.id.buy_nav)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.container)
        val list = view.findViewById<RecyclerView>(R.id.purchase_list).apply { layoutManager = LinearLayoutManager(view.context) }
        refresh.setOnRefreshListener { viewModel.fetchPasses(forceRefresh = true) }
        viewModel.loadingState.observe(viewLifecycleOwner) { refresh.isRefreshing = it }
        viewModel.viewStates.observe(viewLifecycleOwner) { state ->
            if (state is PassesViewState.Content) {
                list.adapter = PassesListAdapter(state.config.buyEnabled, view.context, state.items).apply { setListener(onPassEvent) }
            }
        }
        // The settings, then the passes, load for whom the app acts for, and again when the header switches user.
        userViewModel.selectedUser.observe(viewLifecycleOwner) { viewModel.fetchViewConfig() }
    }

    companion object {
        fun newInstance(): ProfilePassesFragment = ProfilePassesFragment()
    }
}
