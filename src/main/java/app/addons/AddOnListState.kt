/*
 * Sealed states for a whole add-on list; every state carries its item states, and only the error
 * state adds a message.
 */
package app.addons

sealed class AddOnListState {

    abstract val items: List<AddOnItemState>

    data class LoadingListState(override val items: List<AddOnItemState>) : AddOnListState()

    data class ReadyListState(override val items: List<AddOnItemState>) : AddOnListState()

    data class ErrorListState(
        override val items: List<AddOnItemState>,
        val message: String
    ) : AddOnListState()
}
