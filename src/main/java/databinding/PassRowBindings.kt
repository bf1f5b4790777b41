package databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.weldaza.luckypunch36601.R

/** An active pass row (fragment_profile_passes_active_pass_row.xml). */
class ActivePassRowBinding private constructor(val root: View) {
    val titleText: TextView = root.findViewById(R.id.titleText)
    val statusText: TextView = root.findViewById(R.id.statusText)
    val remainingText: TextView = root.findViewById(R.id.remainingText)

    companion object {
        fun bind(view: View) = ActivePassRowBinding(view)
    }
}

/** An inactive pass row (fragment_profile_passes_inactive_pass_row.xml). */
class InactivePassRowBinding private constructor(val root: View) {
    val titleText: TextView = root.findViewById(R.id.titleText)
    val subtitleText: TextView = root.findViewById(R.id.subtitleText)

    companion object {
        fun bind(view: View) = InactivePassRowBinding(view)
    }
}

/** The empty pass list row with its action (fragment_profile_empty_action_row.xml). */
class EmptyPassRowBinding private constructor(val root: View) {
    val messageText: TextView = root.findViewById(R.id.messageText)
    val exploreButton: Button = root.findViewById(R.id.exploreButton)

    companion object {
        fun bind(view: View) = EmptyPassRowBinding(view)
    }
}
