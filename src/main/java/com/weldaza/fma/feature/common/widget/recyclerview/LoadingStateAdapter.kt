/*
 * Shows a single footer row while a load is in progress or has failed, and no rows otherwise.
 * setLoadState compares the old and new states and sends the matching insert, remove or change
 * notification for position 0, so the adapter's row count matches what the RecyclerView was told.
 * The row shows the error message only when a retry action exists, and tapping the row runs that
 * action.
 */
package com.weldaza.fma.feature.common.widget.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.common.view.setOnClickAction
import app.databinding.LoadingStateBinding

class LoadingStateAdapter(
    private val retry: (() -> Unit)? = null,
) : RecyclerView.Adapter<LoadingStateAdapter.LoadingStateViewHolder>() {

    private var loadState: LoadState = LoadState.NotLoading

    private fun isLoadingState(loadState: LoadState): Boolean {
        return loadState is LoadState.Loading || loadState is LoadState.Error
    }

    override fun onBindViewHolder(holder: LoadingStateViewHolder, position: Int) = holder.bind(loadState)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadingStateViewHolder {
        val binding = LoadingStateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoadingStateViewHolder(binding)
    }

    inner class LoadingStateViewHolder(private val binding: LoadingStateBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(loadState: LoadState) {
            // If there is no retry action, an error still shows the row, but with neither the
            // message nor the loading icon visible.
            binding.errorMessage.visibility = if (loadState is LoadState.Error && retry != null) View.VISIBLE else View.GONE
            binding.loadingIcon.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.GONE

            itemView.setOnClickAction { retry?.invoke() }
        }
    }

    fun setLoadState(loadingState: LoadState) {
        if (loadState != loadingState) {
            val previousState = isLoadingState(loadState)
            val currentState = isLoadingState(loadingState)
            when {
                previousState && !currentState -> {
                    notifyItemRemoved(0)
                }
                currentState && !previousState -> {
                    notifyItemInserted(0)
                }
                // For example, going from Loading to Error keeps the one row but rebinds it.
                previousState && currentState -> notifyItemChanged(0)
            }
            loadState = loadingState
        }
    }

    override fun getItemCount(): Int = if (isLoadingState(loadState)) 1 else 0
}
