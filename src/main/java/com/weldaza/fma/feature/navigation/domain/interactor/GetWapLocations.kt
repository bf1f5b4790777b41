package com.weldaza.fma.feature.navigation.domain.interactor

import app.profile.api.DataSource2
import app.profile.api.SettingsRepository
import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.UseCase2
import owner.OwnerIdSource
import query.LocationsQuery
import v4.WapLocationsRequest

/**
 * The app owner's locations, the ones the user can choose from.
 */
class GetWapLocations(
    private val settingsRepository: SettingsRepository,
    private val getOwnerId: OwnerIdSource
) : UseCase2<WapLocationsRequest, List<CatalogItem2>> {

    override suspend fun invoke(param: WapLocationsRequest): List<CatalogItem2> =
        settingsRepository.getLocationListSuspend(
            LocationsQuery(getOwnerId()),
            if (param.refresh) DataSource2.Remote else DataSource2.CachePolicy()
        )
}
