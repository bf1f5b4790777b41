package com.weldaza.fma.feature.familyaccounts.domain.interactor

import api.EnrollmentScheduleApi
import com.galrelor.domain.EnrollmentSchedule
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.model.ClassSchedule

/** The classes of an enrollment, from the connect API; fails when the schedule can't be read. */
class GetEnrollmentSchedule(private val api: EnrollmentScheduleApi) : UseCase2<ClassSchedule, List<EnrollmentSchedule>> {
    override suspend fun invoke(param: ClassSchedule): List<EnrollmentSchedule> {
        val response = api.getEnrollmentSchedule(param.siteId.toString(), param.id.toString())
        val body = response.body()
        check(response.isSuccessful && body != null) { "Enrollment schedule failed: ${response.code()}" }
        return body.sessions.map { EnrollmentSchedule(it.classId.toString(), it.startDateTime, it.endDateTime) }
    }
}
