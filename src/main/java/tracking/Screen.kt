package tracking

import analytics.Analytics.ScreenView

/** Screens logged from more than one place. */
object Screen {
    val switchUser: ScreenView = ScreenView.create("Switch User", "switch-user")
}
