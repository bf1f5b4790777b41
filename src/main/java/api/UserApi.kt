package api

import com.galrelor.connect.api.model.BookEnrollmentBody
import com.galrelor.connect.api.model.GetPurchaseHistoryResponse
import com.galrelor.connect.api.model.UserProfile
import java.util.Date
import qo.a_2
import qo.f_2
import qo.i_2
import qo.o_2
import qo.p_2
import qo.s_2
import qo.t_2
import retrofit2.Response

interface UserApi {

    /**
     * The path placeholder is lowercase "subscriberid", and the parameter annotation must match
     * that spelling exactly.
     */
    @p_2("User/{userId}/Subscriber/{subscriberid}")
    suspend fun updateSubscriber(
        @a_2 body: UserProfile,
        @i_2("siteId") siteId: String,
        @s_2("subscriberid") subscriberId: String,
        @s_2("userId") userId: String
    ): Response<Unit>

    @o_2("User/{userId}/Enrollments")
    suspend fun enrollInClass(
        @a_2 body: BookEnrollmentBody,
        @i_2("siteId") siteId: String,
        @s_2("userId") userId: String
    ): Response<Unit>

    @f_2("User/{userId}/Subscriber/{subscriberid}")
    suspend fun getSubscriber(
        @i_2("siteId") siteId: String,
        @s_2("subscriberid") subscriberId: String,
        @s_2("userId") userId: String
    ): Response<UserProfile>

    /**
     * Dates go out as strings, so the retrofit instance needs a converter for Date; results
     * default to newest first.
     */
    @f_2("User/{userId}/PurchaseHistory")
    suspend fun getPurchaseHistory(
        @i_2("siteId") siteId: String,
        @s_2("userId") userId: String,
        @t_2("startDate") startDate: Date,
        @t_2("endDate") endDate: Date,
        @t_2("sortDescending") sortDescending: Boolean = true
    ): Response<List<GetPurchaseHistoryResponse>>
}
