/*
 * Builds a subscriber client's profile by running several lookups at once inside one coroutine
 * scope and combining their results into a ClientProfile. The connect-user profile, business link
 * and subscriber profile lookups start together. The check-in id lookup starts only after the
 * business link arrives, because it needs that link's subscriberClientId. A missing business link
 * or subscriber profile yields NotFound, other exceptions become Error, and cancellation is
 * rethrown.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import businesslink.UserBusinessLinkRequest
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetUserBusinessLink
import com.weldaza.fma.feature.profile.domain.ClientProfile
import connectprofile.ConnectUserProfileRequest
import subscriberclient.GetSubscriberClientProfileParam
import subscriberclient.SubscriberClientCheckInRequest
import app.profile.api.DataSource2 as DataSource
import app.profile.api.SubscriberProfileRepository
import results.ProfileResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class GetSubscriberClientProfile(
    private val repository: SubscriberProfileRepository,
    private val getUserBusinessLink: GetUserBusinessLink,
    private val getConnectUserProfile: GetConnectUserProfile,
    private val getSubscriberClientCheckInId: GetSubscriberClientCheckInId
) : UseCase2<GetSubscriberClientProfileParam?, ProfileResult> {

    override suspend fun invoke(param: GetSubscriberClientProfileParam?): ProfileResult {
        // A null param throws IllegalArgumentException here, before the try, so it reaches the
        // caller instead of becoming ProfileResult.Error.
        val safeParam = requireNotNull(param) { "Missing param" }
        val identityUserId = safeParam.identityUserId
        val siteId = safeParam.siteId
        // When isLocal is true the repository is asked for DataSource.Local; otherwise null is
        // passed as the source.
        val source = when {
            safeParam.isLocal -> DataSource.Local
            else -> null
        }

        return try {
            // If any async child fails, coroutineScope cancels its siblings and rethrows, which
            // the catch below turns into Error. An early NotFound return still waits for the
            // children that are already running.
            coroutineScope {
                val connectUserProfileDeferred = async {
                    getConnectUserProfile.asSuspending(
                        ConnectUserProfileRequest(
                            identityUserId = identityUserId,
                            recalculate = safeParam.isLocal
                        )
                    )
                }

                val businessLinkDeferred = async {
                    getUserBusinessLink(
                        UserBusinessLinkRequest(
                            userId = identityUserId,
                            siteId = siteId,
                            useCache = safeParam.isLocal
                        )
                    )
                }

                val profileDeferred = async {
                    repository.getSubscriberProfile(
                        identityUserId = identityUserId,
                        siteId = siteId,
                        source = source
                    )
                }

                // Both the business link and the subscriber profile are required
                val businessLink = businessLinkDeferred.await()
                    ?: return@coroutineScope ProfileResult.NotFound
                // This runs alongside the profile await; it cannot start earlier because it
                // depends on the resolved business link.
                val checkInIdDeferred = async {
                    getSubscriberClientCheckInId(SubscriberClientCheckInRequest(businessLink.subscriberClientId))
                }
                val profile = profileDeferred.await()
                    ?: return@coroutineScope ProfileResult.NotFound

                ProfileResult.Success(
                    ClientProfile(
                        businessLink,
                        profile,
                        connectUserProfileDeferred.await(),
                        checkInIdDeferred.await()
                    )
                )
            }
        } catch (e: Exception) {
            // Rethrowing keeps cancellation of the caller from being reported as an ordinary Error
            // result.
            if (e is CancellationException) throw e
            ProfileResult.Error(e)
        }
    }
}
