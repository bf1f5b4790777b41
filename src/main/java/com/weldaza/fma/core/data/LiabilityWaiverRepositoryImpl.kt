package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.cache.LiabilityWaiverAgreementStateDao
import repository.LiabilityWaiverRepository
import rest.UsersRestApi

/**
 * Waiver repository over UsersRestApi, keeping agreement state in
 * LiabilityWaiverAgreementStateDao.
 */
class LiabilityWaiverRepositoryImpl(
    private val usersRestApi: UsersRestApi,
    private val liabilityWaiverAgreementStateDao: LiabilityWaiverAgreementStateDao
) : LiabilityWaiverRepository
