package com.weldaza.fma.feature.profile.presentation

/** An active pass row as shown: its name, when it expires and what is left. */
data class ActivePassItem(val title: String, val status: String, val remaining: String)

/** An inactive pass row as shown: its name and why it ended. */
data class InactivePassItem(val title: String, val subtitle: String)

/** The placeholder of an empty pass list, with an action when there is one. */
data class EmptyPassItem(val title: String, val subtitle: String, val action: PassEvent?)

/** What the Passes tab asks its screen to do. */
sealed class PassEvent {
    /** Open the Buy tab to find a pass; [label] is the button's text. */
    data class Explore(val label: String) : PassEvent()
}
