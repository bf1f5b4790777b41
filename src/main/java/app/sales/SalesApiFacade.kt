/*
 * Holds one process-wide upload client for the sales API and forwards image-URL requests, upload
 * confirmations, token, delegate and endpoint settings to it. init builds a VolleySalesApi from
 * the queue, access params and application, wraps it in an FtcUploadClient, and stores the result.
 * Every other call reaches the client through safe calls, so before init the request methods
 * return null and the setters do nothing. Calling init again replaces the stored client.
 */
package app.sales

import android.app.Application
import app.access.AccessParams
import app.net.ApiRequest
import app.salesapi.FtcUploadClient
import app.salesapi.FtcUploadService
import com.galrelor.android.auth.okhttp.domain.model.AccessToken
import app.token.AccessTokenDelegate
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.galrelor.android.api.VolleySalesApi
import com.galrelor.android.api.clients.api.MbClientsEndPoint
import com.galrelor.android.api.clients.model.FTCImageUrlRequest
import com.galrelor.android.api.clients.model.FTCImageUrlResponse
import com.galrelor.android.api.clients.model.FTCUploadConfirmationRequest
import com.galrelor.android.api.clients.model.FTCUploadConfirmationResponse

/**
 * Encapsulates the configuration of the SalesApi.
 */
object SalesApiFacade {
    /**
     * Null until init assigns it; every other method reads it.
     */
    private var client: FtcUploadService? = null

    fun requestImageUrl(
            subscriberId: String,
            contractId: String,
            ftcImageUrlRequest: FTCImageUrlRequest,
            listener: Response.Listener<FTCImageUrlResponse>,
            errorListener: Response.ErrorListener,
    ): ApiRequest<FTCImageUrlResponse>? {
        // Returns null without building a request when init has not run yet.
        return client?.requestImageUrl(
                subscriberId,
                contractId,
                ftcImageUrlRequest,
                listener,
                errorListener
        )
    }

    fun init(
            application: Application,
            requestQueue: RequestQueue,
            accessParams: AccessParams
    ){
        val volleyApi = VolleySalesApi(requestQueue, accessParams, application)
        client = FtcUploadClient(volleyApi)
    }

    fun uploadConfirmation(
            subscriberId: String,
            contractId: String,
            ftcUploadConfirmationRequest: FTCUploadConfirmationRequest,
            listener: Response.Listener<FTCUploadConfirmationResponse>,
            errorListener: Response.ErrorListener,
    ): ApiRequest<FTCUploadConfirmationResponse>? {
        // Same null-before-init behaviour as requestImageUrl.
        return client?.submitUploadConfirmation(
                subscriberId,
                contractId,
                ftcUploadConfirmationRequest,
                listener,
                errorListener
        )
    }

    fun setAccessToken(accessToken: AccessToken?){
        // Follows client, volleyApi and token manager in turn and stops silently if any of them is
        // null.
        client?.volleyApi?.getTokenManager()?.setAccessToken(accessToken)
    }

    fun setClientsEndPoint(mbClientsEndPoint: MbClientsEndPoint){
        // Ignored when init has not run.
        client?.setEndpoint(mbClientsEndPoint)
    }

    fun setDelegate(delegate: AccessTokenDelegate?) {
        // Uses the same null-tolerant chain as setAccessToken.
        client?.volleyApi?.getTokenManager()?.setDelegate(delegate)
    }
}
