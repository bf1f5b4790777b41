package app.addons

/**
 * Error keeps the current list alongside the message so items stay visible.
 */
internal sealed class AddOnListState {

    abstract val list: List<AddOnItemState>

    data class Loading(override val list: List<AddOnItemState>) : AddOnListState()

    data class Ready(override val list: List<AddOnItemState>) : AddOnListState()

    data class Error(
        override val list: List<AddOnItemState>,
        val message: String
    ) : AddOnListState()
}
