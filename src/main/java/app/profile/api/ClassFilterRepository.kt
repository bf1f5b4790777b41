package app.profile.api

import genderoptions.ClassFilterQuery
import com.weldaza.fma.core.domain.Gender

/**
 * A null source leaves the choice to the repository.
 */
interface ClassFilterRepository {
    suspend fun getClassFilters(
        param: ClassFilterQuery,
        source: DataSource2?
    ): List<Gender>
}
