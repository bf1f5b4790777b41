package ui.mapper

import auth.MigrateUserParam
import auth.model.MigrateUserRequest

/**
 * Passes the five fields by position, so their order must match MigrateUserRequest.
 */
fun MigrateUserParam.toDomainModel() = MigrateUserRequest(
    email, password, firstName, lastName, countryCode
)
