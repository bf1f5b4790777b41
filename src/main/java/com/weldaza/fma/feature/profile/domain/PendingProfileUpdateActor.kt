/*
 * Serializes profile-editing intentions through one actor coroutine on the main dispatcher, so
 * they are handled one at a time in the order sent. Updates are buffered and applied as one batch
 * once throttleMillis passes with no newer update. Clear applies the buffer at once and stores a
 * strictly validated merged state. Fetch resets the repository and answers through a deferred, and
 * Stop cancels the timer, drops the buffer and closes the channel. The buffer and timer job are
 * shared between the actor loop and the timer coroutine, which both run in the same scope.
 */
package com.weldaza.fma.feature.profile.domain

import com.weldaza.fma.core.data.cache.exception.DataNotFoundException
import com.weldaza.fma.core.functional.DispatcherProvider
import com.weldaza.fma.feature.profile.domain.interactor.GetRequiredSubscriberProfileFields
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfile
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedSubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.domain.interactor.GetSelectedUserProfileType
import com.weldaza.fma.feature.profile.domain.interactor.ProfileFieldValidator
import com.weldaza.fma.feature.profile.presentation.ProfileEditorValidator
import com.weldaza.fma.feature.profile.presentation.ProfileLoadState
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.mapper.mergeEditorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import results.ProfileResult
import intention.ProfileIntention
import logging.AppLogger

/**
 * throttleMillis is the quiet period: with 500, updates at 0, 200 and 400 ms are applied together
 * at about 900 ms, in arrival order.
 */
class PendingProfileUpdateActor(
    private val subscriberClientProfilePendingUpdateRepository: PendingUpdateRepository,
    dispatcherProvider: DispatcherProvider,
    private val validator: ProfileEditorValidator,
    private val getSelectedSubscriberClientProfileEditorState: GetSelectedSubscriberClientProfileEditorState,
    private val getSelectedUserProfileType: GetSelectedUserProfileType,
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
    private val throttleMillis: Long,
) {

    /**
     * Updates not yet applied, in arrival order. The actor appends to it, and either the timer
     * (copy, then clear) or Clear (apply, then clear) drains it.
     */
    private val pendingUpdates = mutableListOf<ProfileIntention.Update>()

    private val scope = CoroutineScope(dispatcherProvider.main)

    /**
     * The latest timer coroutine, or null before the first Update. It is replaced on every Update
     * and is never set back to null.
     */
    private var job: Job? = null

    @OptIn(ObsoleteCoroutinesApi::class)
    private val intentionChannel = scope.actor<ProfileIntention>(capacity = Channel.UNLIMITED) {
        for (intention in channel) {
            when (intention) {
                is ProfileIntention.Update -> {
                    pendingUpdates.add(intention)
                    delayExecuteUpdates()
                }
                ProfileIntention.Clear -> {
                    // Cancelling the timer first keeps these updates from being applied twice. If
                    // the timer is already inside its NonCancellable block, this waits for it, and
                    // the list is then empty.
                    job?.cancelAndJoin()
                    if (pendingUpdates.isNotEmpty()) {
                        // The live list is applied on the actor itself and only cleared
                        // afterwards.
                        executeUpdates(pendingUpdates)
                        pendingUpdates.clear()
                    }
                    // Flush pending updates, then re-validate the merged editor state
                    val repositoryEditorState = subscriberClientProfilePendingUpdateRepository.getEditorState().value
                    val useCaseEditorState = getSelectedSubscriberClientProfileEditorState()
                    val editorState = useCaseEditorState.mergeEditorState(repositoryEditorState)
                    // The validated result replaces whatever the repository held.
                    val validatedEditorState = validator.validate(
                        editorState = editorState,
                        mode = ProfileFieldValidator.ValidationMode.STRICT,
                        userProfileType = getSelectedUserProfileType()
                    )
                    subscriberClientProfilePendingUpdateRepository.setEditorState(validatedEditorState)
                }
                is ProfileIntention.Fetch -> {
                    try {
                        // The repository is reset before the profile is loaded, so its pending
                        // editor state is discarded.
                        subscriberClientProfilePendingUpdateRepository.reset()
                        // Success completes with the profile, Error with its throwable, and
                        // NotFound or Stub with DataNotFoundException.
                        when (val result = getSelectedSubscriberClientProfile()) {
                            is ProfileResult.Success -> {
                                intention.deferred.complete(result.profile)
                            }
                            is ProfileResult.Error -> {
                                intention.deferred.completeExceptionally(result.throwable)
                            }
                            ProfileResult.NotFound, ProfileResult.Stub -> {
                                intention.deferred.completeExceptionally(
                                    DataNotFoundException(message = "No subscriber client profile was created")
                                )
                            }
                        }
                    } catch (e: Throwable) {
                        // Failures from reset or loading reach the caller through the deferred, so
                        // the actor loop keeps running for later intentions.
                        intention.deferred.completeExceptionally(e)
                    }
                }
                ProfileIntention.Stop -> {
                    job?.cancelAndJoin()
                    pendingUpdates.clear()
                    subscriberClientProfilePendingUpdateRepository.reset()
                    // Intentions already queued behind Stop are still received. After this point
                    // sendIntention throws, and offerIntention fails without notice.
                    channel.close()
                }
            }
        }
    }

    private suspend fun delayExecuteUpdates() {
        // The timer runs outside the actor loop so the loop never suspends on the delay and can
        // keep taking intentions while a batch is pending.
        // The new timer is recorded before anything suspends, so a burst of updates leaves one
        // timer running, each one cancelling the one before.
        val previous = job
        job = scope.launch {
            // Waiting for the previous timer means a flush already underway finishes before the
            // new timer starts, so two batches never overlap.
            previous?.cancelAndJoin()
            // start a new job after a delay before executing the updates
            delay(throttleMillis)
            // Once the delay has elapsed, the copy, clear and apply run to the end even if a newer
            // Update or Clear cancels this job. Otherwise the cleared updates could be lost.
            withContext(NonCancellable) {
                // A copy is taken because the actor may append new updates while executeUpdates
                // suspends.
                val updates = pendingUpdates.toList()
                pendingUpdates.clear()
                executeUpdates(updates)
            }
        }
    }

    private suspend fun executeUpdates(updates: List<ProfileIntention.Update>) {
        // Updates build on the repository state while it is still editing; otherwise they build on
        // a freshly built state from the use case.
        var editorState = subscriberClientProfilePendingUpdateRepository.getEditorState().value.takeIf {
            it.isEditing
        } ?: getSelectedSubscriberClientProfileEditorState()
        // Each update receives the previous update's output, so the order of updates matters.
        updates.forEach { update ->
            editorState = if (update != null) {
                update(editorState)
            } else {
                AppLogger.warn("PendingProfileUpdateActor: update is null")
                SubscriberClientProfileEditorState()
            }
        }
        // Only a state left in Loading gets the required-fields check.
        if (editorState.loadState !is ProfileLoadState.Loading) {
            subscriberClientProfilePendingUpdateRepository.setEditorState(editorState)
            return
        }
        // When the required fields are not valid, Loading becomes Failed(null); otherwise it stays
        // Loading.
        if (!getRequiredSubscriberProfileFields().isValid()) {
            editorState = editorState.copy(loadState = ProfileLoadState.Failed(null))
        }
        subscriberClientProfilePendingUpdateRepository.setEditorState(editorState)
    }

    fun offerIntention(intention: ProfileIntention) {
        // This call does not suspend, and a failed send is ignored.
        intentionChannel.trySend(intention)
    }

    suspend fun sendIntention(intention: ProfileIntention) {
        // With an unlimited buffer this does not wait for space, but it throws once the channel is
        // closed.
        intentionChannel.send(intention)
    }

    /**
     * Holds the dependencies, so each create() builds a separate actor with its own scope, channel
     * and buffer. The throttle defaults to 500 ms.
     */
    class Factory(
        private val subscriberClientProfilePendingUpdateRepository: PendingUpdateRepository,
        private val dispatcherProvider: DispatcherProvider,
        private val validator: ProfileEditorValidator,
        private val getSelectedSubscriberClientProfileEditorState: GetSelectedSubscriberClientProfileEditorState,
        private val getSelectedUserProfileType: GetSelectedUserProfileType,
        private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
        private val getRequiredSubscriberProfileFields: GetRequiredSubscriberProfileFields,
        private val throttleMillis: Long = 500L,
    ) {
        fun create() = PendingProfileUpdateActor(
            subscriberClientProfilePendingUpdateRepository = subscriberClientProfilePendingUpdateRepository,
            dispatcherProvider = dispatcherProvider,
            validator = validator,
            getSelectedSubscriberClientProfileEditorState = getSelectedSubscriberClientProfileEditorState,
            getSelectedUserProfileType = getSelectedUserProfileType,
            getSelectedSubscriberClientProfile = getSelectedSubscriberClientProfile,
            getRequiredSubscriberProfileFields = getRequiredSubscriberProfileFields,
            throttleMillis = throttleMillis
        )
    }
}
