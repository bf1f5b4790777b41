package com.weldaza.fma.feature.familyaccounts.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.familyaccounts.presentation.view.UserSelectionClickHandler

/** The family users to choose from; a disabled user cannot be chosen. */
class UserAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val clickHandler: UserSelectionClickHandler,
) : ListAdapter<FamilyAccountUser, UserAdapter.UserRow>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserRow =
        UserRow(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: UserRow, position: Int) {
        val user = getItem(position)
        holder.name.text = user.name
        holder.itemView.isEnabled = !user.isDisabled
        holder.itemView.setOnClickListener { clickHandler.onUserClick(user) }
    }

    class UserRow(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
    }

    private object Diff : DiffUtil.ItemCallback<FamilyAccountUser>() {
        override fun areItemsTheSame(oldItem: FamilyAccountUser, newItem: FamilyAccountUser) = oldItem.userId == newItem.userId
        override fun areContentsTheSame(oldItem: FamilyAccountUser, newItem: FamilyAccountUser) = oldItem == newItem
    }
}
