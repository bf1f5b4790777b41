package com.weldaza.fma.feature.common.widget.recyclerview

/** Whether a list is loading its next items, failed to, or neither. */
sealed class LoadState {
    object NotLoading : LoadState()
    object Loading : LoadState()
    data class Error(val error: Throwable? = null) : LoadState()
}
