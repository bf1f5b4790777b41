package com.weldaza.fma.feature.profile.presentation

/** What the Passes tab shows: the rows with the location's view settings, or the error. */
sealed class PassesViewState {
    data class Content(val items: List<PassListItem>, val config: ViewConfigState) : PassesViewState()

    data class ErrorState(val error: Throwable) : PassesViewState()
}

/** The location's settings the Passes tab needs: whether it sells online. */
data class ViewConfigState(val buyEnabled: Boolean)
