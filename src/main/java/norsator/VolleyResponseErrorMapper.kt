package norsator

import com.android.volley.VolleyError
import com.weldaza.fma.core.data.remote.model.ResponseError

internal object VolleyResponseErrorMapper : ResponseErrorMapper {
    /**
     * Returns null when VolleyErrorParser finds no error-code body, so callers must handle a missing
     * error.
     */
    override fun map(error: VolleyError): ResponseError? = VolleyErrorParser.parseErrorCodeResponse(error)?.let {
        ResponseError(it.ErrorCode, it.Message)
    }
}
