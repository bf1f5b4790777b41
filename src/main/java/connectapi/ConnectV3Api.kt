package connectapi

import com.android.volley.Request
import com.weldaza.fma.core.data.remote.model.UserPassesResponse
import locator.ServiceLocator
import norsator.EndpointHolder

/** The Connect v3 calls, sent through the app's Volley client. */
class ConnectV3Api {
    /** `GET connect/v3/users/{userId}/passes` at [siteId]. */
    fun getUserPasses(
        userId: String,
        siteId: String,
        onSuccess: (UserPassesResponse) -> Unit,
        onError: (Throwable) -> Unit,
    ) = ServiceLocator.apiClient().sendRequest(
        Request.Method.GET,
        "${EndpointHolder.getEndpoint().baseUrl}connect/v3/users/$userId/passes",
        UserPassesResponse::class.java,
        EndpointHolder.siteHeaders(siteId),
        onSuccess,
        onError
    )
}
