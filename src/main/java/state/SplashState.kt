package state

/**
 * What the splash screen does once the app's data is initialised.
 */
sealed class SplashState {
    /** Nothing is known yet. */
    object SplashStateInitial : SplashState()

    /** Open the main screen; [userId] is the signed-in user (null when none). */
    data class Navigate(val userId: String?, val masterLocationId: Long) : SplashState()

    /** No location is chosen yet: open the location screen. */
    object NavigateToHome : SplashState()

    /** The signed-in user's session has ended: sign in again. */
    object SignInRequired : SplashState()

    /** The server refused the app (401). */
    object Unauthorized : SplashState()

    /** The server forbade the app (403). */
    object Forbidden : SplashState()

    /** The data could not be loaded. */
    data class Error(val throwable: Throwable?) : SplashState()

    /** Offer the update when the store has a newer version, then initialise again. */
    object CheckAppUpdate : SplashState()

    /** This version is no longer supported: only the store can help. */
    object ShowMarketPrompt : SplashState()
}
