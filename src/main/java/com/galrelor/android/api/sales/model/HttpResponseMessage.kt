package com.galrelor.android.api.sales.model

/**
 * The plain message the sales API answers with when a request returns no model.
 */
data class HttpResponseMessage(val message: String? = null)
