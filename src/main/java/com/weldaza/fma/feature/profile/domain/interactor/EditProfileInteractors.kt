package com.weldaza.fma.feature.profile.domain.interactor

import app.profile.api.SiteSettingsRepository
import app.profile.api.SubscriberProfileRepository
import clientprofile.SiteSettings
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.RequiredFieldsResult
import com.weldaza.fma.core.domain.SignatureData
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.PendingUpdateRepository
import com.weldaza.fma.feature.profile.presentation.LiabilitySignature
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.mapper.toClientProfile
import kotlinx.coroutines.flow.Flow
import params.GetUserRegionParam
import profilemapper.toEditorState
import results.ProfileResult
import rest.UsersRestApi

private suspend fun GetSelectedLocationSubscriberId.siteNumber(): Int = invoke().value.toIntOrNull() ?: 0

/** The client fields the selected site requires. */
class GetRequiredSubscriberProfileFields(
    private val siteSettingsRepository: SiteSettingsRepository,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
) : UseCase2<Unit, RequiredFieldsResult> {
    override suspend fun invoke(param: Unit): RequiredFieldsResult =
        siteSettingsRepository.getSiteInfo(getSelectedLocationSubscriberId.siteNumber())

    suspend operator fun invoke(): RequiredFieldsResult = invoke(Unit)
}

/** The selected site's liability waiver; a site without one gives an empty text. */
class GetLiabilityWaiver(
    private val siteSettingsRepository: SiteSettingsRepository,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
) : UseCase2<Unit, SignatureData> {
    override suspend fun invoke(param: Unit): SignatureData =
        siteSettingsRepository.getSiteSettings(getSelectedLocationSubscriberId.siteNumber()) ?: SignatureData(null)

    suspend operator fun invoke(): SignatureData = invoke(Unit)
}

/** How a client can say they heard of the selected site. */
class GetReferralTypes(
    private val siteSettingsRepository: SiteSettingsRepository,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
) : UseCase2<Unit, List<ReferralType>> {
    override suspend fun invoke(param: Unit): List<ReferralType> =
        siteSettingsRepository.getSiteLocations(getSelectedLocationSubscriberId.siteNumber())

    suspend operator fun invoke(): List<ReferralType> = invoke(Unit)
}

/** Whether the selected site lets a user create their client record, else whom to call. */
class GetAllowCreateSubscriberClientProfileSetting(
    private val usersRestApi: UsersRestApi,
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
) : UseCase2<Unit, SiteSettings> {
    override suspend fun invoke(param: Unit): SiteSettings =
        usersRestApi.getClientProfileSettings(getSelectedLocationSubscriberId().value)

    suspend operator fun invoke(): SiteSettings = invoke(Unit)
}

/** The edits not yet saved, as they change. */
class PendingSubscriberClientProfileUpdate(private val repository: PendingUpdateRepository) {
    operator fun invoke(): Flow<SubscriberClientProfileEditorState> = repository.getEditorState()
}

/** The selected client's stored profile as the form starts editing it. */
class GetSelectedSubscriberClientProfileEditorState(
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getUserRegion: GetUserRegion,
) {
    suspend operator fun invoke(): SubscriberClientProfileEditorState {
        val profile = (getSelectedSubscriberClientProfile() as? ProfileResult.Success)?.profile?.toCoreProfile()
            ?: return SubscriberClientProfileEditorState()
        return profile.toEditorState(getUserRegion(GetUserRegionParam(clientProfile = profile)), null, null)
    }
}

/** Whose profile is edited: the signed-in user's own, or a family member's. */
enum class UserProfileType { PRIMARY, DEPENDENT }

class GetSelectedUserProfileType(private val getSelectedIdentityUserId: GetSelectedIdentityUserId) {
    suspend operator fun invoke(): UserProfileType =
        if (getSelectedIdentityUserId() == getSelectedIdentityUserId.signedInUserId()) UserProfileType.PRIMARY else UserProfileType.DEPENDENT
}

/** Saves the edited profile and answers the client's profile as now stored; a save that cannot be made throws. */
class UpdateSubscriberClientProfile(
    private val repository: SubscriberProfileRepository,
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
) {
    suspend operator fun invoke(editorState: SubscriberClientProfileEditorState): ProfileResult {
        val stored = when (val result = getSelectedSubscriberClientProfile()) {
            is ProfileResult.Success -> result
            is ProfileResult.Error -> throw result.throwable
            else -> throw IllegalStateException("No client record to update")
        }
        repository.saveSubscriberProfile(editorState.toClientProfile(stored.profile.toCoreProfile()))
        return getSelectedSubscriberClientProfile()
    }
}

data class WaiverSignatureParams(val id: SubscriberClientId, val liabilitySignature: LiabilitySignature)

class UploadSubscriberClientLiabilityWaiverSignature(private val repository: SubscriberProfileRepository) {
    suspend operator fun invoke(param: WaiverSignatureParams) =
        repository.saveLiabilityWaiverSignature(param.id, param.liabilitySignature)
}
