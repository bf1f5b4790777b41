package com.weldaza.fma.core.domain

/** The fields passes can be ordered by. */
enum class PassesSortOrderEntity { EXPIRATION_DATE, NAME }
