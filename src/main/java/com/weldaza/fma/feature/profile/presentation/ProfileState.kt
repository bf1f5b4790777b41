package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.domain.ReferralType
import editprofile.GetProfileEditViewParam

/** What the edit-profile screen shows. */
sealed class ProfileState {
    object Loading : ProfileState()

    /** Nobody is signed in. */
    object LoggedOut : ProfileState()

    /** The form, editable or read-only. */
    data class Content(val view: ProfileView) : ProfileState()

    /** The form, its save asked for: the screen waits for the update's result. */
    data class Ready(val view: ProfileView) : ProfileState()

    /** The user has no client record and the site wants them to call the location. */
    data class Location(val location: CallLocationState) : ProfileState()

    data class Error(val error: Throwable, val param: GetProfileEditViewParam? = null) : ProfileState() {
        val cause: Throwable get() = error
        val title: String get() = "Your profile could not be loaded."
        val message: String get() = error.message.orEmpty()
    }

    /** The form shown, in Content and Ready. */
    val contentView: ProfileView? get() = (this as? Content)?.view ?: (this as? Ready)?.view

    val isLoading: Boolean get() = this is Loading
    val isContentVisible: Boolean get() = contentView != null || this is Location
    val isEmptyVisible: Boolean get() = this is LoggedOut || this is Error
    val isFormVisible: Boolean get() = contentView != null
    val isAccountVisible: Boolean get() = contentView != null
    val isCallLocationVisible: Boolean get() = this is Location
    val saveMenu: SaveMenu get() = contentView?.saveMenu ?: SaveMenu(isVisible = false, isEnabled = false)
    val callLocationState: CallLocationState? get() = (this as? Location)?.location
    val accountInfo: AccountInfo? get() = contentView?.accountInfo
    val formState: FormState? get() = contentView?.formState
}

/** The form as shown, with the choices of its four pickers. */
data class ProfileView(
    val accountInfo: AccountInfo,
    val formState: FormState,
    val saveMenu: SaveMenu,
    val countries: List<Country> = emptyList(),
    val provinces: List<Province> = emptyList(),
    val genders: List<Gender> = emptyList(),
    val referralTypes: List<ReferralType> = emptyList(),
)

data class SaveMenu(val isVisible: Boolean, val isEnabled: Boolean)

data class AccountInfo(
    val accountName: String,
    val accountEmail: String,
    val displayName: String,
    val displayColor: Int,
    val isEmailVisible: Boolean,
    val emailText: String,
)

/** One field of the form. */
data class FieldState(
    val text: String = "",
    val visible: Boolean = true,
    val enabled: Boolean = true,
    val errorMessage: String? = null,
    val isChecked: Boolean = false,
)

data class FormState(
    val countryField: FieldState,
    val stateField: FieldState,
    val genderField: FieldState,
    val referredByField: FieldState,
    val emailOptInField: FieldState,
    val liabilityWaiverField: FieldState,
    val cellPhoneField: FieldState,
    val workPhoneField: FieldState,
    val homePhoneField: FieldState,
    val cityField: FieldState,
    val streetAddressField: FieldState,
    val postalCodeField: FieldState,
    val emergencyEmailField: FieldState,
    val emergencyNameField: FieldState,
    val emergencyPhoneField: FieldState,
    val emergencyRelationshipField: FieldState,
    val middleNameField: FieldState,
    val birthdayField: FieldState,
    val isEmergencyInfoVisible: Boolean,
    val isAdditionalInfoVisible: Boolean,
)

/** The location a user without a client record can call to become a member. */
sealed class CallLocationState {
    data class Available(val locationName: String, val phoneNumber: String) : CallLocationState()
    object Unavailable : CallLocationState()
}
