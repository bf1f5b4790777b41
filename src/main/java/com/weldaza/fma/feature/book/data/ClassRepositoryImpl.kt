/*
 * Wraps ClassScheduleApi calls for listing, booking and cancelling classes. fetchClasses reports
 * every outcome as a ClassesResult rather than throwing. bookClass and cancelClass return nothing
 * and signal errors by throwing; each HttpException is first converted by mapHttpException using
 * gson. Any other exception passes through to the caller unchanged.
 */
package com.weldaza.fma.feature.book.data

import com.google.gson.Gson
import f3.ClassRepository
import m1.mapHttpException
import retrofit2.HttpException
import app.classes.api.ClassScheduleApi
import booking.BookClassRequest
import mappers.ClassMapper
import z2.ClassesResult

class ClassRepositoryImpl(
    private val classService: ClassScheduleApi,
    private val gson: Gson,
) : ClassRepository {

    override suspend fun fetchClasses(
        siteId: String,
        locationId: Long?,
        userId: String?,
        programIds: List<Int>,
        startDate: String,
        endDate: String,
        includeRelatedPrograms: Boolean
    ): ClassesResult {
        return try {
            // Asks for at most 1000 classes in one request. A null locationId is sent as null, and
            // 42 is sent as "42".
            val response = classService.getClassesFiltered(
                site = siteId,
                locationId = locationId?.toString(),
                userId = userId,
                count = 1000,
                programIds = programIds,
                startRange = startDate,
                endRange = endDate,
                includeRelatedPrograms = includeRelatedPrograms
            )

            if (response.isSuccessful) {
                // A successful response with no body gives Success with an empty list.
                val classes = response.body()?.map { ClassMapper.map(it) }.orEmpty()
                ClassesResult.Success(classes)
            } else {
                // A non-success status becomes a Failure carrying the HTTP status message.
                ClassesResult.Failure(response.message())
            }
        } catch (e: Exception) {
            // Any thrown exception, HTTP ones included, becomes a Failure whose message may be
            // null.
            ClassesResult.Failure(e.message)
        }
    }

    override suspend fun bookClass(
        siteId: String,
        userId: String,
        classId: Long,
        isWaitlist: Boolean
    ) {
        try {
            // Both endpoints take the same BookClassRequest built from classId; isWaitlist picks
            // only the endpoint.
            val response = if (isWaitlist) {
                classService.addToWaitlist(siteId, userId, BookClassRequest(classId))
            } else {
                classService.bookClass(siteId, userId, BookClassRequest(classId))
            }
            // The calls answer a Response, which does not throw on an error status by itself.
            if (!response.isSuccessful) throw HttpException(response)
        } catch (e: HttpException) {
            throw mapHttpException(e, gson)
        }
    }

    override suspend fun cancelClass(
        siteId: String,
        userId: String,
        visitId: String,
        isWaitlist: Boolean
    ) {
        try {
            // Cancelling is keyed by visitId, not classId, and it depends on the API call itself
            // throwing HttpException on an error status.
            if (isWaitlist) {
                classService.removeFromWaitlist(siteId, userId, visitId)
            } else {
                classService.cancelVisit(siteId, userId, visitId)
            }
        } catch (e: HttpException) {
            throw mapHttpException(e, gson)
        }
    }

    companion object
}
