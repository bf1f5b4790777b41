package app.profile.api

import query.ClassFiltersQuery
import com.weldaza.fma.core.domain.Gender

/**
 * Source is required on every call.
 */
interface ClassFilterRepository {
    suspend fun getClassFilters(
        param: ClassFiltersQuery,
        source: DataSource2
    ): List<Gender>
}
