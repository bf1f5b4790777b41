package com.weldaza.fma.feature.profile

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldaza.fma.core.functional.Result2
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel
import com.weldaza.fma.feature.profile.presentation.PaymentMethodItem
import com.weldaza.fma.feature.profile.presentation.WalletEvent
import com.weldaza.fma.views.AddPaymentCardActivity
import com.weldaza.luckypunch36601.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** The profile's Wallet tab: the selected user's stored payment methods, adding a card and removing one. */
class ProfileWalletFragment : Fragment(R.layout.purchase_list) {

    private val viewModel: ProfileWalletViewModel by viewModel()
    private val userViewModel: UserViewModel by sharedViewModel()

    // The card form stores the card on file (billing info) and answers RESULT_OK.
    private val addCard = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) viewModel.fetchPaymentMethods(forceRefresh = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.container)
        val list = view.findViewById<RecyclerView>(R.id.purchase_list).apply { layoutManager = LinearLayoutManager(view.context) }
        val adapter = WalletAdapter(onAdd = { viewModel.checkAddPaymentRequiredInfo() }, onRemove = ::remove)
        list.adapter = adapter
        refresh.setOnRefreshListener { viewModel.fetchPaymentMethods(forceRefresh = true) }
        viewModel.loading.observe(viewLifecycleOwner) { refresh.isRefreshing = it }
        viewModel.paymentMethods.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result2.Success -> adapter.submit(result.value)
                is Result2.Failure -> toast(R.string.generic_error_with_refresh_message)
                Result2.Loading -> Unit
            }
        }
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (event) {
                WalletEvent.AddPaymentMethod -> addCard.launch(AddPaymentCardActivity.createIntent(requireContext(), null, true))
                is WalletEvent.ShowMessage -> AlertDialog.Builder(requireContext())
                    .setTitle(R.string.profile_missing_required_fields_title)
                    .setMessage(event.message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                WalletEvent.Error -> toast(R.string.generic_error_message)
            }
        }
        // The methods load for whom the app acts for, and again when the header switches user.
        userViewModel.selectedUser.observe(viewLifecycleOwner) { viewModel.fetchPaymentMethods(forceRefresh = true) }
    }

    private fun remove(item: PaymentMethodItem) {
        val refresh = view?.findViewById<SwipeRefreshLayout>(R.id.container) ?: return
        viewModel.removePaymentMethod(item.uniqueId) { refresh.post { refresh.isRefreshing = it } }
            .observe(viewLifecycleOwner) { result ->
                if (result is Result2.Success && result.value) viewModel.fetchPaymentMethods(forceRefresh = true)
                else toast(R.string.generic_error_message)
            }
    }

    private fun toast(message: Int) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

    companion object {
        fun newInstance(): ProfileWalletFragment = ProfileWalletFragment()
    }
}
