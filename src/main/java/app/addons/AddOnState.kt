/*
 * Loading and ready states for a single add-on, both exposing it through addOn.
 */
package app.addons

sealed class AddOnState {

    abstract val addOn: AddOnViewDataV2

    data class LoadingAddOnState(override val addOn: AddOnViewDataV2) : AddOnState()

    data class ReadyAddOnState(override val addOn: AddOnViewDataV2) : AddOnState()
}
