package com.weldaza.fma.core.domain

/** A country a client's address can be in; [code] is its ISO code. */
data class Country(val code: String, val name: String)

/** A state or province of a country; [code] is its postal code. */
data class Province(val code: String, val name: String)

/** A gender option the site offers: [title] is shown, [value] is what the client record keeps. */
data class Gender(
    val title: String,
    val value: String,
    val isRequired: Boolean = false,
    val isSelected: Boolean = false,
    val isHidden: Boolean = false,
)

/** How a client heard of the studio. */
data class ReferralType(val id: String, val name: String)

/** The client fields the site requires, by the client record's field names ("AddressLine1", "Gender", ...). */
data class RequiredFieldsResult(val requiredFields: List<String> = emptyList()) {
    private fun requires(vararg names: String) = names.any { name -> requiredFields.any { it.equals(name, true) } }

    val isGenderRequired: Boolean get() = requires("Gender")
    val isReferralRequired: Boolean get() = requires("ReferredBy")
    val isStateRequired: Boolean get() = requires("State")
    val isBirthDateRequired: Boolean get() = requires("BirthDate")
    val isEmergencyContactRequired: Boolean get() = requires("EmergContact", "EmergencyContact")

    /** The site's list has been read; an empty list means the site requires nothing. */
    val isComplete: Boolean get() = true

    fun requiresProvince(): Boolean = isStateRequired

    fun isRequired(name: String): Boolean = requires(name)

    fun isValid(): Boolean = isComplete
}
