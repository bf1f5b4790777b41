package moretabs

/** Whether the More tab is shown to a signed-in user. */
enum class UserState {
    SIGNED_IN,
    SIGNED_OUT
}
