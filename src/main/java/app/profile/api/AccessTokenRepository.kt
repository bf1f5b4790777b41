/*
 * Supplies an access token on suspension; the optional data source defaults to null.
 */
package app.profile.api

import com.galrelor.android.auth.okhttp.domain.model.AccessToken

interface AccessTokenRepository {
    suspend fun retrieveToken(source: DataSource2? = null): AccessToken
}
