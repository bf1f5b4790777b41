/*
 * Picker states: idle and empty carry no data, and ready holds the service types.
 */
package app.addons

sealed class AddOnPickerState {

    object IdleState : AddOnPickerState()

    object EmptyState : AddOnPickerState()

    data class ReadyState(val items: List<ServiceTypeViewData>) : AddOnPickerState()
}
