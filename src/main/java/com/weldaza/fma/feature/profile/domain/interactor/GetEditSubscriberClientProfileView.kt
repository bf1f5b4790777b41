/*
 * Builds the state for the subscriber client profile edit screen as a flow, driven by the selected
 * user identity. Collection starts by emitting Loading. It emits LoggedOut when there is no
 * identity. Otherwise it reads the site and gym settings, loads the form options in parallel, and
 * then branches on the stored profile result. The result is an editable view merged with pending
 * updates, a read-only view, a blank creation form, or a prompt to call the location. Any failure
 * in that chain becomes a single Error state that carries the original param, which ends the flow.
 */
package com.weldaza.fma.feature.profile.domain.interactor

import auth.GetProvincesParam
import results.ProfileResult
import clientprofile.SiteSettings
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.FlowUseCase
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.Province
import com.weldaza.fma.core.domain.ReferralType
import com.weldaza.fma.core.domain.RequiredFieldsResult
import com.weldaza.fma.core.domain.SignatureData
import com.weldaza.fma.feature.login.domain.interactor.GetCountries
import com.weldaza.fma.feature.login.domain.interactor.GetProvinces
import com.weldaza.fma.feature.profile.domain.SelectedUserIdentityInfo
import com.weldaza.fma.feature.profile.presentation.CallLocationState
import com.weldaza.fma.feature.profile.presentation.ProfileState
import com.weldaza.fma.feature.profile.presentation.SubscriberClientProfileEditorState
import com.weldaza.fma.feature.profile.presentation.mapper.mapProfileView
import com.weldaza.fma.feature.profile.presentation.mapper.mergeEditorState
import com.weldaza.fma.feature.profile.presentation.mapper.toProfileEditorState
import com.weldaza.fma.feature.profile.presentation.mapper.withIdentity
import editprofile.GetProfileEditViewParam
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import profilemapper.findGender
import profilemapper.findReferralType
import profilemapper.toEditorState
import params.GetUserRegionParam
import genderoptions.GenderOptionsRequest
import kotlinx.coroutines.flow.first

/**
 * Uses twelve injected use cases. It keeps no mutable state of its own, so each collection of
 * invoke starts its work from scratch.
 */
class GetEditSubscriberClientProfileView(
    private val getSelectedSubscriberClientProfile: GetSelectedSubscriberClientProfile,
    private val getRequiredFields: GetRequiredSubscriberProfileFields,
    private val getCountries: GetCountries,
    private val getProvinces: GetProvinces,
    private val getSelectedUserIdentityInfo: GetSelectedUserIdentityInfo,
    private val  getLiabilityWaiver: GetLiabilityWaiver,
    private val  getGymSettings: GetGymSettings,
    private val  getUserRegion: GetUserRegion,
    private val  getGenderOptions: GetGenderOptions,
    private val getReferralTypes: GetReferralTypes,
    private val getPendingSubscriberClientProfileUpdate: PendingSubscriberClientProfileUpdate,
    private val getAllowCreateSubscriberClientProfileSetting: GetAllowCreateSubscriberClientProfileSetting
) : FlowUseCase<GetProfileEditViewParam?, ProfileState> {

    /**
     * A null param throws IllegalStateException right when invoke is called, before any flow
     * exists, so the catch below never sees it.
     */
    override fun invoke(param: GetProfileEditViewParam?): Flow<ProfileState> {
        return param?.let { requiredParam ->
            getSelectedUserIdentityInfo().transformLatest { identity ->
                if (identity == null) {
                    // Emitting LoggedOut and returning ends the work for this identity value only;
                    // the block runs again when the identity source emits another value.
                    emitAll(flowOf(ProfileState.LoggedOut))
                    return@transformLatest
                }
                // transformLatest cancels this block if a new identity arrives, so settings and
                // views built for a previous user stop being emitted.
                val siteSettings = getAllowCreateSubscriberClientProfileSetting.invoke()
                // first() takes only the current gym settings; a later change to them is not
                // picked up until the identity flow emits again.
                val gymSettings = getGymSettings().first()
                emitAll(
                    getProfileViewForLoggedInUser(
                        requiredParam,
                        gymSettings.isProfileEditAllowed,
                        identity,
                        siteSettings
                    )
                )
            }.catch { error ->
                emit(
                    ProfileState.Error(
                        error = error,
                        param = requiredParam
                    )
                )
            }.onStart {
                // onStart comes after catch, so Loading is always the first emission and is not
                // itself wrapped by the error handling.
                emit(ProfileState.Loading)
            }
        } ?: throw IllegalStateException("GetProfileEditViewParam is required")
    }

     /**
     * Builds the user profile data for user that is logged in
     *
     * __Profile Emitting Logic__
     * - __Success__ && __edit allowed__
     *   -> User Profile merged with pending updates will be used when editing user's profile
     * - __Success__ && __edit not allowed__
     *   -> Read-only view of the user's identity
     * - __SubscriberClientProfileResultFactory__ && __site allows creating profile__
     *   -> Mock profile that will be used to create a user's profile
     * - __SubscriberClientProfileResultFactory__ && __site requires a user be a member__
     *   -> Display message to navigate user to location page to be a member prior to creating profile
     * - __Failure__
     *   -> The error is thrown
     */
    private suspend fun getProfileViewForLoggedInUser(
        param: GetProfileEditViewParam,
        allowEdit: Boolean,
        identity: SelectedUserIdentityInfo,
        siteSettings: SiteSettings
    ): Flow<ProfileState> = flow {
        // Form data is loaded before the profile result is checked, so the read-only and location
        // branches also wait for it, and any failure while loading it surfaces as
        // ProfileState.Error.
        val formData = fetchProfileFormData(
            param = param
        )
        val clientProfile = getSelectedSubscriberClientProfile()
        // The Error result is rethrown rather than emitted, so it goes through the outer catch and
        // becomes ProfileState.Error with the param attached.
        when (clientProfile) {
            is ProfileResult.Success -> {
                if (allowEdit) {
                    emitAll(
                        getMergedProfileView(
                            clientProfile = clientProfile,
                            param = param,
                            formData = formData,
                            identity = identity,
                        )
                    )
                } else {
                    // The read-only view takes gender options, countries and states from the param
                    // rather than from the fetched form data.
                    emit(
                        ProfileState.Content(
                            view = mapProfileView(
                                identity = identity,
                                genderOptions = param.genderOptions,
                                countries = param.countries,
                                states = param.states
                            )
                        )
                    )
                }
            }

            // A missing profile and a stub profile are handled the same way, using the site
            // settings read for this identity.
            ProfileResult.NotFound, ProfileResult.Stub -> {
                if (siteSettings.allowCreateProfile){
                    emitAll(
                        getInitialProfileView(
                            param = param,
                            formData = formData,
                            identity = identity
                        )
                    )
                } else {
                    val locationName = siteSettings.locationName
                    val locationPhone = siteSettings.locationPhone
                    // Both the name and the phone must be present to offer a call; if either is
                    // null the location is Unavailable.
                    val location = if (locationName != null && locationPhone != null) {
                        CallLocationState.Available(locationName, locationPhone)
                    } else {
                        CallLocationState.Unavailable
                    }
                    emit(ProfileState.Location(location))
                }

            }
            is ProfileResult.Error -> throw clientProfile.throwable
        }
    }


    /**
     * Countries, required fields and the waiver start at the same time. Gender and referral
     * options each wait for the required fields first. Inside coroutineScope, a failure in any
     * child cancels the others and is rethrown to the caller.
     */
    private suspend fun fetchProfileFormData(
        param: GetProfileEditViewParam
    ): ProfileFormData = coroutineScope {
        val countriesAsync = async { getCountries() }
        val requiredFieldsAsync = async { getRequiredFields() }
        val liabilityWaiverAsync = async { getLiabilityWaiver() }
        val genderOptionsAsync = async {
            fetchGenderOptions(requiredFieldsAsync.await(), param)
        }
        val referralOptionsAsync = async {
            fetchReferralOptions(requiredFields = requiredFieldsAsync.await())
        }
        ProfileFormData(
            requiredFields = requiredFieldsAsync.await(),
            liabilityWaiver = liabilityWaiverAsync.await(),
            countries = countriesAsync.await(),
            genderOptions = genderOptionsAsync.await(),
            referralOptions = referralOptionsAsync.await()
        )
    }

    /**
     * This path has no stored profile, so the pending update, stamped with the identity, is the
     * whole source of the editor state. A new editor state is built each time the pending update
     * flow emits.
     */
    private fun getInitialProfileView(
        param: GetProfileEditViewParam,
        formData: ProfileFormData,
        identity: SelectedUserIdentityInfo
    ): Flow<ProfileState> = getPendingSubscriberClientProfileUpdate()
        .mapLatest { pendingUpdate ->
            pendingUpdate.withIdentity(identity)
        }
        .map { value ->
            val required = formData.requiredFields
            val genders = formData.genderOptions
            val referrals = formData.referralOptions
            val countries = formData.countries

            // The country comes from the pending edit, so the province list follows whatever
            // country the user has currently chosen.
            val country = value.country.value

            // Provinces are fetched again on every pending update emission, unlike the rest of the
            // form data, which was loaded once before this flow started.
            val provinces = getStates(
                country = country,
                requiredFields = required
            )

            value.toProfileEditorState(
                param = param,
                requiredFields = required,
                genderOptions = genders,
                referralTypeOptions = referrals,
                countries = countries,
                provinceChoices = provinces,
                identity = identity,
                waiver = formData.liabilityWaiver,
            )
        }


    /**
     * mapLatest rebuilds the stored profile view on every pending update. That includes a new
     * getUserRegion call each time. A newer update cancels a mapping that is still running.
     */
    private fun getMergedProfileView(
        clientProfile: ProfileResult.Success,
        param: GetProfileEditViewParam,
        formData: ProfileFormData,
        identity: SelectedUserIdentityInfo,
    ): Flow<ProfileState> = getPendingSubscriberClientProfileUpdate()
        .mapLatest { pendingUpdate ->
            val profileView = clientProfile.mapClientProfile(
                param = param,
                referralOptions = formData.referralOptions,
                genderOptions = formData.genderOptions
            )
            // The pending, unsaved edits are applied on top of the stored profile, so the edited
            // values win wherever the two differ.
            profileView.mergeEditorState(pendingUpdate)
        }
        .map { value ->
            val required = formData.requiredFields
            val genders = formData.genderOptions
            val referrals = formData.referralOptions
            val countries = formData.countries

            val country = value.country.value

            val provinces = getStates(
                country = country,
                requiredFields = required
            )

            value.toProfileEditorState(
                param = param,
                requiredFields = required,
                genderOptions = genders,
                referralTypeOptions = referrals,
                countries = countries,
                provinceChoices = provinces,
                identity = identity,
                waiver = formData.liabilityWaiver,
            )
        }



    /**
     * Required Fields for custom forms determines whether a gender field is required
     */
    private suspend fun fetchGenderOptions(
        requiredFields: RequiredFieldsResult,
        param: GetProfileEditViewParam
    ): List<Gender> {
        // The gender options service is called only when the gender field is required; otherwise
        // the list stays empty and no request is made.
        val genders = if (requiredFields.isGenderRequired) {
            getGenderOptions(GenderOptionsRequest())
        } else emptyList()
        return genders

    }

    /**
     * Required Fields for custom forms determines whether a referral field is required
     */
    private suspend fun fetchReferralOptions(
        requiredFields: RequiredFieldsResult,
    ): List<ReferralType> {
        // Referral types are requested only when the referral field is required; otherwise an
        // empty list is returned without a call.
        return if (requiredFields.isReferralRequired) {
            getReferralTypes()
        } else emptyList()
    }

    /**
     * Converts a loaded profile into editor state. It resolves the region from the profile and
     * site locations, and matches the referral and gender against the option lists.
     */
    private suspend fun ProfileResult.Success.mapClientProfile(
        param: GetProfileEditViewParam,
        referralOptions: List<ReferralType>,
        genderOptions: List<Gender>
    ): SubscriberClientProfileEditorState {
        val clientProfile = profile.toCoreProfile()
        val region = getUserRegion(
            GetUserRegionParam(
                clientProfile = clientProfile,
                locations = param.site.locations
            )
        )

        // The stored referredBy value is looked up in the referral options, which are empty when
        // referral is not required.
        val referral = findReferralType(
            referralOptions,
            clientProfile.referredBy
        )

        // If the first option's value equals the site's default gender, that first option is used
        // no matter what the client's gender is. For example, with options [A, B], default A and
        // client B, the result is A. If the first option differs from the default, or the list is
        // empty, findGender matches the client's gender instead.
        val gender = clientProfile.gender.let { clientGender ->
            genderOptions.firstOrNull()?.let { firstGender ->
                if (firstGender.value != param.site.defaultGender.value) {
                    null
                } else {
                    firstGender
                }
            } ?: findGender(genderOptions = genderOptions, clientGender = clientGender)
        }
        return clientProfile.toEditorState(
            region = region,
            referralType = referral,
            gender = gender
        )
    }


    /**
     * Retrieve the state list according to the choosen country and the api required field.
     */
    private suspend fun getStates(
        country: Country?,
        requiredFields: RequiredFieldsResult
    ): List<Province> {
        // When the state field is not required, or no country is chosen, the result is empty and
        // getProvinces is never called.
        if (!requiredFields.isStateRequired || country == null) {
            return emptyList()
        }

        // A null result from getProvinces is turned into an empty list, so callers always receive
        // a non-null list.
        return getProvinces(
            GetProvincesParam(country = country)
        ) ?: emptyList()
    }



    /**
     * Holds the option data loaded once per logged-in view and shared, unchanged, by every pending
     * update emission in both editor paths.
     */
    private data class ProfileFormData(
        val requiredFields: RequiredFieldsResult,
        val liabilityWaiver: SignatureData,
        val countries: List<Country>,
        val genderOptions: List<Gender>,
        val referralOptions: List<ReferralType>
    )
}
