/*
 * Supplies access parameters whose only header is Api-Key, read from the endpoint's v3ApiKey each
 * time getHeaders is called.
 */
package app.auth

import app.access.AccessParams
import com.galrelor.connect.utils.Endpoint

class ApiKeyAccess(private val endpoint: Endpoint): AccessParams() {
    override fun getBaseUrl(): String {
        return ""
    }

    override fun getPathPrefix(): String {
        return ""
    }

    override fun getHeaders(): Map<String, String> {
        return mapOf(Pair("Api-Key", endpoint.v3ApiKey))
    }

    companion object
}
