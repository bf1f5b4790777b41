package profilemapper

import com.weldaza.fma.core.domain.ClientProfile
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.feature.profile.domain.UserRegion
import com.weldaza.fma.feature.profile.presentation.ProfileLoadState
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState

/** The option whose value or title is the client's stored gender. */
fun findGender(genderOptions: List<Gender>, clientGender: String?): Gender? =
    clientGender?.let { g -> genderOptions.firstOrNull { it.value.equals(g, true) || it.title.equals(g, true) } }

/** The referral type the client's stored "referred by" names. */
fun findReferralType(referralOptions: List<ReferralType>, referredBy: String?): ReferralType? =
    referredBy?.let { r -> referralOptions.firstOrNull { it.name.equals(r, true) || it.id == r } }

/**
 * The stored profile as the form starts editing it; a gender or referral that matched no option is
 * kept as stored, so saving does not drop it.
 */
fun ClientProfile.toEditorState(region: UserRegion?, referralType: ReferralType?, gender: Gender?) =
    SubscriberClientProfileEditorState(
        loadState = ProfileLoadState.Loaded(Unit),
        clientId = id,
        firstName = firstName,
        lastName = lastName,
        email = email,
        country = ProfileLoadState.Loaded(region?.id),
        province = region?.province,
        gender = gender ?: this.gender?.let { Gender(title = it, value = it) },
        referralType = referralType ?: referredBy?.let { ReferralType(id = it, name = it) },
        middleName = middleName,
        cellPhone = cellPhone,
        homePhone = homePhone,
        workPhone = workPhone,
        streetAddress = addressLine1,
        city = city,
        postalCode = postalCode,
        birthDate = birthDate,
        emergencyContactName = emergencyContactName,
        emergencyContactRelationship = emergencyContactRelationship,
        emergencyContactPhone = emergencyContactPhone,
        emergencyContactEmail = emergencyContactEmail,
        emailOptIn = emailOptIn == true,
        liabilityWaiverSigned = liabilityWaiverSigned == true,
    )
