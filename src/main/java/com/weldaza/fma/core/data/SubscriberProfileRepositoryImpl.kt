package com.weldaza.fma.core.data

import api.UserApi
import app.classes.api.SiteApi
import app.profile.api.DataSource2
import app.profile.api.SubscriberProfileRepository
import com.galrelor.connect.api.model.UserProfile
import com.weldaza.fma.core.data.cache.MembershipCache
import com.weldaza.fma.core.domain.ClientProfile
import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.profile.presentation.LiabilitySignature
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import rest.UsersRestApi

/**
 * Client profiles read from the site, kept in the membership cache; a local read answers from it.
 * A save is sent to the connect API (PUT User/{userId}/Subscriber/{subscriberid}) for the user the
 * profile was read for, and a waiver signature to the client's liability-waiver endpoint.
 */
class SubscriberProfileRepositoryImpl(
    private val siteApi: SiteApi,
    private val membershipCache: MembershipCache,
    private val userApi: UserApi,
    private val usersRestApi: UsersRestApi,
) : SubscriberProfileRepository {

    override suspend fun saveSubscriberProfile(subscriberClientProfile: ClientProfile) {
        val id = subscriberClientProfile.id
        val userId = checkNotNull(membershipCache["user-$id"] as? String) { "The profile of client $id was never read" }
        val response = userApi.updateSubscriber(subscriberClientProfile.toUserProfile(), id.siteId.toString(), id.value, userId)
        if (!response.isSuccessful) throw HttpException(response)
        (membershipCache["key-$id"] as? String)?.let { membershipCache[it] = subscriberClientProfile }
    }

    /** A signature the site already holds (409) counts as sent. */
    override suspend fun saveLiabilityWaiverSignature(subscriberClientId: SubscriberClientId, pendingLiabilityWaiverSignature: LiabilitySignature) {
        val response = usersRestApi.uploadLiabilityWaiverSignature(
            subscriberClientId.siteId.toString(), subscriberClientId.value,
            pendingLiabilityWaiverSignature.png.toRequestBody("image/png".toMediaType()),
        )
        if (!response.isSuccessful && response.code() != 409) throw HttpException(response)
    }

    override suspend fun getSubscriberProfile(identityUserId: IdentityUserId, siteId: SiteId, source: DataSource2?): ClientProfile {
        val key = "${identityUserId.value}@${siteId.value}"
        if (source == DataSource2.Local) (membershipCache[key] as? ClientProfile)?.let { return it }
        val site = siteId.value.ifEmpty { null }
        val client = siteApi.getSubscriberClient(site, identityUserId.value)
        val id = SubscriberClientId(client.clientId, client.siteId)
        val details = userApi.getSubscriber(client.siteId.toString(), id.value, identityUserId.value).body()
        membershipCache["user-$id"] = identityUserId.value
        membershipCache["key-$id"] = key
        return (details?.toClientProfile(id) ?: ClientProfile(id, client.firstName, client.lastName, client.email))
            .also { membershipCache[key] = it }
    }

    private fun UserProfile.toClientProfile(id: SubscriberClientId) = ClientProfile(
        id = id, firstName = firstName, lastName = lastName, email = email, middleName = middleName,
        cellPhone = phone, homePhone = homePhone, workPhone = workPhone, addressLine1 = addressLine1,
        city = city, provinceCode = state, postalCode = postalCode, country = countryCode, birthDate = birthDate,
        gender = gender, referredBy = referredBy, emergencyContactName = emergencyContactName,
        emergencyContactRelationship = emergencyContactRelationship, emergencyContactPhone = emergencyContactPhone,
        emergencyContactEmail = emergencyContactEmail, emailOptIn = emailOptIn, liabilityWaiverSigned = liabilityWaiverSigned,
    )

    private fun ClientProfile.toUserProfile() = UserProfile(
        firstName = firstName, lastName = lastName, email = email, middleName = middleName,
        phone = cellPhone, homePhone = homePhone, workPhone = workPhone, addressLine1 = addressLine1,
        city = city, state = provinceCode, postalCode = postalCode, countryCode = country, birthDate = birthDate,
        gender = gender, referredBy = referredBy, emergencyContactName = emergencyContactName,
        emergencyContactRelationship = emergencyContactRelationship, emergencyContactPhone = emergencyContactPhone,
        emergencyContactEmail = emergencyContactEmail, emailOptIn = emailOptIn, liabilityWaiverSigned = liabilityWaiverSigned,
    )
}
