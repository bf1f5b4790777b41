package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.feature.profile.presentation.LiabilitySignature
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import kotlinx.coroutines.flow.StateFlow

/** The profile edits (and waiver signature) held until they are saved. */
interface PendingUpdateRepository {
    fun getEditorState(): StateFlow<SubscriberClientProfileEditorState>
    fun setEditorState(update: SubscriberClientProfileEditorState)
    fun setPendingSignature(signature: LiabilitySignature)
    suspend fun savePendingProfileUpdate()
    fun reset()
}
