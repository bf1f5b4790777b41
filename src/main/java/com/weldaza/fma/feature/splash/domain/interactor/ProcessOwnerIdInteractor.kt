package com.weldaza.fma.feature.splash.domain.interactor

import com.weldaza.fma.core.domain.UseCase
import owner.OwnerIdSource

/**
 * Takes the owner id a launch carries (the "ownerId" extra): a positive number becomes the app's
 * owner; anything else is ignored.
 */
class ProcessOwnerIdInteractor(private val ownerIdSource: OwnerIdSource) : UseCase<Map<String, String>, Unit> {

    override fun invoke(param: Map<String, String>) {
        val ownerId = param[OWNER_ID_ARGUMENT]?.toIntOrNull() ?: return
        if (ownerId > 0) {
            ownerIdSource.store(ownerId)
        }
    }

    private companion object {
        const val OWNER_ID_ARGUMENT = "ownerId"
    }
}
