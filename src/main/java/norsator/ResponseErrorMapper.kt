/*
 * A single-method contract that turns a VolleyError into an optional ResponseError.
 */
package norsator

import com.android.volley.VolleyError
import com.weldaza.fma.core.data.remote.model.ResponseError

fun interface ResponseErrorMapper {
    fun map(error: VolleyError): ResponseError?
}
