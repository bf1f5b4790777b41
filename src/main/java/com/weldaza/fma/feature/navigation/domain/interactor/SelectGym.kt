package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.core.data.remote.model.Gym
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
    }
}
