package com.weldaza.fma.feature.navigation.domain.interactor

import com.lorrenor.dalrono.data.LocationAddress
import com.weldaza.fma.core.data.remote.model.Gym
import com.weldaza.fma.model.LocationMBOSettings
import com.weldaza.fma.core.domain.UseCase2
import credentials.CredentialsManager
import v4.SelectGymRequest
import v4.WapLocationsRequest

/**
 * Makes one of the owner's locations the user's location: the locations and the choice are kept
 * for later starts.
 */
class SelectGym(
    private val getWapLocations: GetWapLocations,
    private val credentialsManager: CredentialsManager
) : UseCase2<SelectGymRequest, Unit> {

    override suspend fun invoke(param: SelectGymRequest) {
        val locations = getWapLocations(WapLocationsRequest())
        credentialsManager.setGyms(locations.map { Gym(it.id.toString(), it.siteId.toString(), it.name) })
        credentialsManager.setGymId(param.id.toString())
        val chosen = locations.filter { it.id == param.id.toLong() }
        credentialsManager.setLocationSettings(
            chosen.firstOrNull()?.let { LocationMBOSettings(it.country) },
            (chosen + (locations - chosen.toSet())).map { LocationAddress(it.address, it.city, it.area, countryCode = it.country) }
        )
    }
}
