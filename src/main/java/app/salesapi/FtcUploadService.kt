package app.salesapi

import com.android.volley.Response
import com.galrelor.android.api.VolleySalesApi
import com.galrelor.android.api.clients.api.MbClientsEndPoint
import com.galrelor.android.api.clients.model.FTCImageUrlRequest
import com.galrelor.android.api.clients.model.FTCImageUrlResponse
import com.galrelor.android.api.clients.model.FTCUploadConfirmationRequest
import com.galrelor.android.api.clients.model.FTCUploadConfirmationResponse

import app.net.ApiRequest

/**
 * Uploading an image takes two calls: ask for a presigned url, then confirm against the metadata
 * path once the upload is done.
 */
interface FtcUploadService {
    /***
     * Volley API through which the requests are sent
     */
    val volleyApi: VolleySalesApi

    /***
     * Sets the endpoint to use against which API calls will be made
     */
    fun setEndpoint(endpoint: MbClientsEndPoint)

    /**
     * Service used to get the presigned url used to upload image
     */
    fun requestImageUrl(
            subscriberId: String,
            contractId: String,
            ftcImageUrlRequest: FTCImageUrlRequest,
            listener: Response.Listener<FTCImageUrlResponse>,
            errorListener: Response.ErrorListener)
            : ApiRequest<FTCImageUrlResponse>

    /**
     * Service used to notify the backend that the image has been uploaded
     */
    fun submitUploadConfirmation(
            subscriberId: String,
            contractId: String,
            ftcUploadConfirmationRequest: FTCUploadConfirmationRequest,
            listener: Response.Listener<FTCUploadConfirmationResponse>,
            errorListener: Response.ErrorListener)
            : ApiRequest<FTCUploadConfirmationResponse>
}
