package com.weldaza.fma.feature.profile.presentation

import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.SubscriberClientId

/** A client profile as the form edits it; [errors] holds the message of each invalid field by name. */
data class SubscriberClientProfileEditorState(
    val loadState: ProfileLoadState<Unit> = ProfileLoadState.Loading,
    val isEditing: Boolean = false,
    val validationState: ValidationState = ValidationState.NOT_VALIDATED,
    val errors: Map<String, String> = emptyMap(),
    val clientId: SubscriberClientId? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val country: ProfileLoadState<Country> = ProfileLoadState.Loaded(null),
    val province: Province? = null,
    val gender: Gender? = null,
    val referralType: ReferralType? = null,
    val middleName: String? = null,
    val cellPhone: String? = null,
    val homePhone: String? = null,
    val workPhone: String? = null,
    val streetAddress: String? = null,
    val city: String? = null,
    val postalCode: String? = null,
    val birthDate: String? = null,
    val emergencyContactName: String? = null,
    val emergencyContactRelationship: String? = null,
    val emergencyContactPhone: String? = null,
    val emergencyContactEmail: String? = null,
    val emailOptIn: Boolean = false,
    val liabilityWaiverSigned: Boolean = false,
) {
    enum class ValidationState { NOT_VALIDATED, VALID, INVALID }

    /** The text fields by the names the site's required-fields list uses. */
    val textFields: Map<String, String?>
        get() = mapOf(
            "MiddleName" to middleName, "MobilePhone" to cellPhone, "HomePhone" to homePhone,
            "WorkPhone" to workPhone, "AddressLine1" to streetAddress, "City" to city,
            "PostalCode" to postalCode, "BirthDate" to birthDate, "Country" to country.value?.code,
            "State" to province?.code, "Gender" to gender?.value, "ReferredBy" to referralType?.name,
            "EmergContact" to emergencyContactName, "EmergRelationship" to emergencyContactRelationship,
            "EmergPhone" to emergencyContactPhone, "EmergEmail" to emergencyContactEmail,
        )
}

/** A value being loaded, loaded (possibly empty), or failed to load. */
sealed class ProfileLoadState<out T> {
    abstract val value: T?

    object Loading : ProfileLoadState<Nothing>() {
        override val value: Nothing? get() = null
    }

    data class Loaded<out T>(override val value: T?) : ProfileLoadState<T>()

    data class Failed(val cause: Throwable?) : ProfileLoadState<Nothing>() {
        override val value: Nothing? get() = null
    }
}

/** The verdict on one field. */
sealed class ValidationResult {
    object ValidResult : ValidationResult()
    data class InvalidResult(val message: String) : ValidationResult()
}
