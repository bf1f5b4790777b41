package com.weldaza.fma.feature.profile.presentation.mapper

import android.graphics.Color
import com.weldaza.fma.core.domain.ClientProfile
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.RequiredFieldsResult
import com.weldaza.fma.core.domain.SignatureData
import com.weldaza.fma.feature.profile.domain.SelectedUserIdentityInfo
import com.weldaza.fma.feature.profile.presentation.AccountInfo
import com.weldaza.fma.feature.profile.presentation.FieldState
import com.weldaza.fma.feature.profile.presentation.FormState
import com.weldaza.fma.feature.profile.presentation.ProfileState
import com.weldaza.fma.feature.profile.presentation.ProfileView
import com.weldaza.fma.feature.profile.presentation.SaveMenu
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState.ValidationState
import editprofile.GetProfileEditViewParam

/** The stored state with the pending edits on top: once edited, the pending state holds every field. */
fun SubscriberClientProfileEditorState.mergeEditorState(pending: SubscriberClientProfileEditorState): SubscriberClientProfileEditorState =
    if (pending.isEditing) pending else this

/** The pending edits of a user who has no client record yet: the identity holds only their id, so the edits stand. */
fun SubscriberClientProfileEditorState.withIdentity(identity: SelectedUserIdentityInfo): SubscriberClientProfileEditorState =
    this

/** The edited values written over the stored record. */
fun SubscriberClientProfileEditorState.toClientProfile(stored: ClientProfile): ClientProfile = stored.copy(
    middleName = middleName, cellPhone = cellPhone, homePhone = homePhone, workPhone = workPhone,
    addressLine1 = streetAddress, city = city, provinceCode = province?.code, postalCode = postalCode,
    country = country.value?.code, birthDate = birthDate, gender = gender?.value, referredBy = referralType?.name,
    emergencyContactName = emergencyContactName, emergencyContactRelationship = emergencyContactRelationship,
    emergencyContactPhone = emergencyContactPhone, emergencyContactEmail = emergencyContactEmail,
    emailOptIn = emailOptIn, liabilityWaiverSigned = liabilityWaiverSigned,
)

/** The read-only form of a user whose site does not let them edit their profile. */
fun mapProfileView(
    identity: SelectedUserIdentityInfo,
    genderOptions: List<Gender>,
    countries: List<Country>,
    states: List<Province>,
): ProfileView = SubscriberClientProfileEditorState().withIdentity(identity)
    .toView(RequiredFieldsResult(), SignatureData(null), editable = false)
    .copy(countries = countries, provinces = states, genders = genderOptions)

/** The editable form of the editor state with the site's choices and required fields. */
fun SubscriberClientProfileEditorState.toProfileEditorState(
    param: GetProfileEditViewParam,
    requiredFields: RequiredFieldsResult,
    genderOptions: List<Gender>,
    referralTypeOptions: List<ReferralType>,
    countries: List<Country>,
    provinceChoices: List<Province>,
    identity: SelectedUserIdentityInfo,
    waiver: SignatureData,
): ProfileState = ProfileState.Content(
    toView(requiredFields, waiver, editable = true).copy(
        countries = countries, provinces = provinceChoices, genders = genderOptions, referralTypes = referralTypeOptions,
    ).let { view -> if (genderOptions.isEmpty()) view.copy(formState = view.formState.copy(genderField = view.formState.genderField.copy(visible = false))) else view }
        .let { view -> if (referralTypeOptions.isEmpty()) view.copy(formState = view.formState.copy(referredByField = view.formState.referredByField.copy(visible = false))) else view }
        .let { view -> if (provinceChoices.isEmpty()) view.copy(formState = view.formState.copy(stateField = view.formState.stateField.copy(visible = false))) else view }
)

private fun SubscriberClientProfileEditorState.toView(required: RequiredFieldsResult, waiver: SignatureData, editable: Boolean): ProfileView {
    fun field(name: String, text: String?) = FieldState(text = text.orEmpty(), enabled = editable, errorMessage = errors[name])
    val emergencyVisible = required.isEmergencyContactRequired ||
        listOf(emergencyContactName, emergencyContactRelationship, emergencyContactPhone, emergencyContactEmail).any { !it.isNullOrBlank() }
    val name = listOfNotNull(firstName, lastName).joinToString(" ")
    return ProfileView(
        accountInfo = AccountInfo(
            accountName = name, accountEmail = email.orEmpty(), displayName = name, displayColor = Color.BLACK,
            isEmailVisible = !email.isNullOrBlank(), emailText = email.orEmpty(),
        ),
        formState = FormState(
            countryField = field("Country", country.value?.name),
            stateField = field("State", province?.name),
            genderField = field("Gender", gender?.title),
            referredByField = field("ReferredBy", referralType?.name),
            emailOptInField = FieldState(enabled = editable, isChecked = emailOptIn),
            liabilityWaiverField = FieldState(
                text = waiver.value.orEmpty(), visible = !waiver.value.isNullOrBlank(),
                enabled = editable && !liabilityWaiverSigned, isChecked = liabilityWaiverSigned,
            ),
            cellPhoneField = field("MobilePhone", cellPhone),
            workPhoneField = field("WorkPhone", workPhone),
            homePhoneField = field("HomePhone", homePhone),
            cityField = field("City", city),
            streetAddressField = field("AddressLine1", streetAddress),
            postalCodeField = field("PostalCode", postalCode),
            emergencyEmailField = field("EmergEmail", emergencyContactEmail).copy(visible = emergencyVisible),
            emergencyNameField = field("EmergContact", emergencyContactName).copy(visible = emergencyVisible),
            emergencyPhoneField = field("EmergPhone", emergencyContactPhone).copy(visible = emergencyVisible),
            emergencyRelationshipField = field("EmergRelationship", emergencyContactRelationship).copy(visible = emergencyVisible),
            middleNameField = field("MiddleName", middleName),
            birthdayField = field("BirthDate", birthDate),
            isEmergencyInfoVisible = emergencyVisible,
            isAdditionalInfoVisible = true,
        ),
        saveMenu = SaveMenu(isVisible = editable, isEnabled = editable && isEditing && validationState != ValidationState.INVALID),
    )
}
