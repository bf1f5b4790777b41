package app.addons

/**
 * EmptyState is distinct from Ready with an empty list.
 */
internal sealed class AddOnPickerState {

    object IdleState : AddOnPickerState()

    object EmptyState : AddOnPickerState()

    data class Ready(val list: List<ServiceTypeViewData>) : AddOnPickerState()
}
