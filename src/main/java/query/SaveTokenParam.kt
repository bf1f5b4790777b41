package query

import com.galrelor.android.auth.okhttp.domain.model.AccessToken

/** The token to keep as the signed-in user's. */
data class SaveTokenParam(val token: AccessToken)
