package app.addons

/**
 * Selected is a separate state from Ready, so selection replaces rather than adds to readiness.
 */
internal sealed class AddOnItemState {

    abstract val addOn: AddOnViewDataV2
    data class Loading(override val addOn: AddOnViewDataV2) : AddOnItemState()
    data class Ready(override val addOn: AddOnViewDataV2) : AddOnItemState()
    data class Selected(override val addOn: AddOnViewDataV2) : AddOnItemState()

}
