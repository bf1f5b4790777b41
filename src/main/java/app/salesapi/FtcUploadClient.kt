/*
 * Sends the two authenticated Volley requests of an FTC image upload: a POST asking for a
 * presigned upload URL and a PUT submitting confirmation metadata. Both URLs are built from the
 * current endpoint, which starts as PRODUCTION and can be replaced through setEndpoint. Each
 * method serializes its body with ModelSerializer, queues the request and returns it, with results
 * delivered to the supplied listeners.
 */
package app.salesapi

import com.android.volley.Request
import com.android.volley.Response
import com.galrelor.android.api.VolleySalesApi
import com.galrelor.android.api.clients.api.MbClientsEndPoint
import com.galrelor.android.api.clients.model.FTCImageUrlRequest
import com.galrelor.android.api.clients.model.FTCImageUrlResponse
import com.galrelor.android.api.clients.model.FTCUploadConfirmationRequest
import com.galrelor.android.api.clients.model.FTCUploadConfirmationResponse

import app.net.ApiRequest
import app.net.BaseRequest

import app.serialization.ModelSerializer

import java.util.HashMap

class FtcUploadClient(override val volleyApi: VolleySalesApi) : FtcUploadService {

    /**
     * Read each time a URL is built, so a new endpoint affects only requests made afterwards;
     * already built requests keep their URL string.
     */
    private var endpoint = MbClientsEndPoint.PRODUCTION

    override fun setEndpoint(endpoint: MbClientsEndPoint) {
        this.endpoint = endpoint
    }

    /**
     * Example: subscriber 7 and contract 9 give base +
     * /v1/subscribers/7/contracts/9/confirmation/presigned-url; the ids are inserted as given,
     * without escaping.
     */
    private fun buildPresignedUrl(subscriberId: String, contractId: String): String {
        return endpoint.mbClientsEndPoint + "/v1/subscribers/$subscriberId/contracts/$contractId/confirmation/presigned-url"
    }

    /**
     * Same pattern as the presigned path, but ending in /confirmation/metadata.
     */
    private fun buildMetadataUrl(subscriberId: String, contractId: String): String {
        return endpoint.mbClientsEndPoint + "/v1/subscribers/$subscriberId/contracts/$contractId/confirmation/metadata"
    }

    override fun submitUploadConfirmation(
            subscriberId: String,
            contractId: String,
            ftcUploadConfirmationRequest: FTCUploadConfirmationRequest,
            listener: Response.Listener<FTCUploadConfirmationResponse>,
            errorListener: Response.ErrorListener
    ): ApiRequest<FTCUploadConfirmationResponse> {
        val url = buildMetadataUrl(subscriberId, contractId)
        val base = BaseRequest(Request.Method.PUT, url, FTCUploadConfirmationResponse::class.java, HashMap(), ModelSerializer.serialize(ftcUploadConfirmationRequest), listener, errorListener)
        // The flag is set before queueing, since the queue may start the request as soon as it is
        // added.
        base.setRequiresAuthentication(true)
        volleyApi.addToRequestQueue(base)
        return base
    }

    override fun requestImageUrl(
            subscriberId: String,
            contractId: String,
            ftcImageUrlRequest: FTCImageUrlRequest,
            listener: Response.Listener<FTCImageUrlResponse>,
            errorListener: Response.ErrorListener
    ): ApiRequest<FTCImageUrlResponse> {
        // Same flow as the confirmation call, but a POST to the presigned-url path with an
        // FTCImageUrlResponse result.
        val url = buildPresignedUrl(subscriberId, contractId)
        val base = BaseRequest(Request.Method.POST, url, FTCImageUrlResponse::class.java, HashMap(), ModelSerializer.serialize(ftcImageUrlRequest), listener, errorListener)
        base.setRequiresAuthentication(true)
        volleyApi.addToRequestQueue(base)
        return base
    }
}
