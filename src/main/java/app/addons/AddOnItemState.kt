/*
 * Sealed states for one add-on row; each state wraps the same AddOnViewDataV2, so callers can read
 * addOn without checking which state it is.
 */
package app.addons

sealed class AddOnItemState {

    abstract val addOn: AddOnViewDataV2
    data class LoadingItemState(override val addOn: AddOnViewDataV2) : AddOnItemState()
    data class ReadyItemState(override val addOn: AddOnViewDataV2) : AddOnItemState()
    data class SelectedItemState(override val addOn: AddOnViewDataV2) : AddOnItemState()

}
