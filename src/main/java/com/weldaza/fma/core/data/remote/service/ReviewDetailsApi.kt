package com.weldaza.fma.core.data.remote.service

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** A class review, and the votes of the users who found it helpful or not. */
interface ReviewDetailsApi {
    /** The reviews of a class schedule's visits, listed on the class's details. */
    @GET("reviews/classes")
    suspend fun getClassReviews(@Query("classScheduleId") classScheduleId: Long): List<ReviewDetails>

    @GET("reviews/classes/{reviewId}")
    suspend fun getReview(@Path("reviewId") reviewId: Long): ReviewDetails

    /** Answers the review with its new counts; a user's later vote replaces the earlier one. */
    @POST("reviews/classes/{reviewId}/votes")
    suspend fun vote(@Path("reviewId") reviewId: Long, @Body vote: ReviewVote): ReviewDetails
}

data class ReviewDetails(
    val id: Long,
    val title: String,
    val body: String,
    val rating: Int,
    val date: String,
    val author: ReviewAuthor,
    val photos: List<String>,
    val gymName: String,
    val upVotes: Int,
    val downVotes: Int,
    /** Who led the visit reviewed, if known. */
    val staffName: String? = null,
    /** The signed-in user's own vote, "up" or "down", or none. */
    val userVote: String? = null,
)

data class ReviewAuthor(val id: String, val name: String, val reviewCount: Int, val photoUrl: String? = null)

/** "up" or "down". */
data class ReviewVote(val vote: String)
