package com.weldaza.fma.core.data.remote.service

interface UserEmailApi {
    /**
     * Looks up a user by email passed as a query parameter.
     */
    @qo.f_2("users")
    suspend fun getUserByEmail(@qo.t_2("email") email: String)
}
