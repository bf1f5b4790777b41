package intention

import com.weldaza.fma.feature.profile.domain.ClientProfile
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import kotlinx.coroutines.CompletableDeferred

/** What the edit-profile screen asks of the pending-update actor. */
sealed class ProfileIntention {
    /** One edit: the state it makes of the current one. */
    class Update(private val edit: (SubscriberClientProfileEditorState) -> SubscriberClientProfileEditorState) : ProfileIntention() {
        operator fun invoke(state: SubscriberClientProfileEditorState) = edit(state)
    }

    /** Apply what is pending now and validate the result strictly (before a save). */
    object Clear : ProfileIntention()

    /** Start over from the stored profile, which [deferred] receives. */
    class Fetch(val deferred: CompletableDeferred<ClientProfile> = CompletableDeferred()) : ProfileIntention()

    object Stop : ProfileIntention()
}
