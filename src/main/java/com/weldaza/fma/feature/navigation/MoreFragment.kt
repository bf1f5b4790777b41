package com.weldaza.fma.feature.navigation

import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationBarView
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationArgs
import com.weldaza.fma.util.NavigationActivityHelper
import com.weldaza.luckypunch36601.R
import kotlinx.coroutines.launch
import navigation.TabItem
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The More tab: the list [MoreViewModel] builds, each row opening its screen.
 */
class MoreFragment : Fragment() {

    private val viewModel: MoreViewModel by viewModel()
    private val navigationViewModel: BottomNavigationViewModel by sharedViewModel()

    private var recyclerView: RecyclerView? = null

    private val adapter = TabItemAdapter { onTabItemClick(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.more_recycler, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<RecyclerView>(R.id.moreRecyclerView).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        viewModel.tabItems.observe(viewLifecycleOwner) { adapter.submit(it) }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uriEvents.collect { startActivity(Intent(Intent.ACTION_VIEW, it)) }
        }
        // The tabs that don't fit in the bar (Buy) join the list.
        viewModel.refreshExtraItems(navigationViewModel.secondaryTabs.value.orEmpty())
        viewModel.fetchData()
    }

    override fun onDestroyView() {
        recyclerView = null
        super.onDestroyView()
    }

    fun scrollToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    private fun onTabItemClick(item: TabItem) {
        when (item) {
            TabItem.Settings -> findNavController().navigate(R.id.action_more_to_settings)
            TabItem.Locations -> NavigationActivityHelper.launchInitLocation(requireContext(), true, Analytics.Origin.more)
            TabItem.Home -> selectTab(R.id.home_nav)
            TabItem.Schedule, TabItem.Classes -> selectTab(R.id.book_nav)
            TabItem.Buy -> findNavController().navigate(R.id.action_more_to_buy, bundleOf("isFromOverflow" to true))
            TabItem.Membership -> viewModel.onManageContractsClick()
            TabItem.SignIn -> openAuthentication(AuthenticationActivity.StartMode.LOGIN)
            TabItem.Register -> openAuthentication(AuthenticationActivity.StartMode.CREATE_ACCOUNT)
            TabItem.SignOutTabItem -> viewModel.signOut { viewModel.fetchData(forceRefresh = true) }
            else -> Unit
        }
    }

    /** A row for a tab of the bar selects that tab, so the More tab keeps its own history. */
    private fun selectTab(@IdRes id: Int) {
        requireActivity().findViewById<NavigationBarView>(R.id.bottom_navigation).selectedItemId = id
    }

    private fun openAuthentication(mode: AuthenticationActivity.StartMode) {
        val intent = Intent(requireContext(), AuthenticationActivity::class.java)
        intent.putExtras(AuthenticationArgs(mode).toBundle())
        startActivity(intent)
    }

    private class TabItemAdapter(private val onClick: (TabItem) -> Unit) :
        RecyclerView.Adapter<TabItemAdapter.Holder>() {

        private var items: List<TabItem> = emptyList()

        fun submit(newItems: List<TabItem>) {
            items = newItems
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        )

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.text.text = (item as? TabItem.ClientCheckIn)?.tabLabel?.takeIf { it.isNotEmpty() }
                ?: holder.text.context.getString(item.title)
            holder.text.setOnClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = items.size

        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
    }
}
