package locationpicker

/** What the location quick picker reports to the screen that opened it. */
sealed class LocationPickerEvent {
    /** Another location was chosen. */
    object LocationChanged : LocationPickerEvent()

    /** The new location needs the user's sign-in renewed. */
    object ReauthRequested : LocationPickerEvent()

    data class Error(val error: Throwable) : LocationPickerEvent()
}
