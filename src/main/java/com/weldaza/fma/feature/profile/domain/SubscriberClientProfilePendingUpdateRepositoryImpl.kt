package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.feature.profile.domain.interactor.UpdateSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.UploadSubscriberClientLiabilityWaiverSignature
import com.weldaza.fma.feature.profile.domain.interactor.WaiverSignatureParams
import com.weldaza.fma.feature.profile.presentation.LiabilitySignature
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import results.ProfileResult

/**
 * Holds a pending subscriber client profile update, together with an optional liability waiver
 * signature, until it is saved; saving or resetting clears both.
 */
class SubscriberClientProfilePendingUpdateRepositoryImpl(
    private val updateSubscriberClientProfile: UpdateSubscriberClientProfile,
    private val uploadSubscriberClientLiabilityWaiverSignature: UploadSubscriberClientLiabilityWaiverSignature,
) : PendingUpdateRepository {
    /**
     * Starts as a default editor state and returns to it after every save or reset.
     */
    private val editorState = MutableStateFlow(SubscriberClientProfileEditorState())
    /**
     * Null means no signature has been captured for the pending update.
     */
    private val pendingSignature = MutableStateFlow<LiabilitySignature?>(null)

    override fun getEditorState(): StateFlow<SubscriberClientProfileEditorState> = editorState

    override fun setEditorState(update: SubscriberClientProfileEditorState) {
        editorState.value = update
    }

    override fun setPendingSignature(signature: LiabilitySignature) {
        pendingSignature.value = signature
    }

    /**
     * Throws before calling anything unless the editor state is VALID; nothing is then cleared.
     */
    override suspend fun savePendingProfileUpdate() {
        with(editorState.value) {
            // Invalid or only validated state should prevent save
            if (validationState != SubscriberClientProfileEditorState.ValidationState.VALID) throw IllegalStateException("Only validated, and valid state can be saved.")
            // save profile update first
            val result = updateSubscriberClientProfile(this)
            // A failed profile update keeps the pending edits and signature for another attempt
            if (result !is ProfileResult.Success) throw IllegalStateException("Profile update was not saved.")
            // Read only after the profile update returns, since the waiver upload needs the saved
            // client id.
            val signature = pendingSignature.value
            // if signature exists and profile update is successful, upload waiver
            if (signature != null && result is ProfileResult.Success) {
                // if there is a signature captured, upload it
                uploadSubscriberClientLiabilityWaiverSignature(
                    WaiverSignatureParams(
                        id = result.profile.id,
                        liabilitySignature = signature,
                    )
                )
            }

        }
        // Runs even when no signature was uploaded; a failed profile update throws before this.
        reset()
    }

    /**
     * Clears both the editor state and the signature, so a later save cannot reuse a stale
     * signature.
     */
    override fun reset() {
        editorState.value = SubscriberClientProfileEditorState()
        pendingSignature.value = null
    }
}
