package com.galrelor.android.api.sales.model.pos.catalog

import com.galrelor.android.api.sales.model.pos.packages.CatalogPackage
import java.util.Calendar

/**
 * One page of a catalog feed. A feed the server is still preparing comes back with status
 * "Pending" and no rows; it is asked again later.
 */
class CatalogFeedResponse(
    var catalogFeedId: String? = null,
    var status: String? = null,
    var skip: Int = 0,
    var items: List<CatalogItem>? = null,
    var packages: List<CatalogPackage>? = null,
) {
    var expirationDate: Calendar? = null

    fun requestPending(): Boolean = status.equals("Pending", ignoreCase = true)

    /** The feed expires [expiresInSeconds] from now, less [marginSeconds] so that it is not paged after it ends. */
    fun setExpirationTime(expiresInSeconds: Int, marginSeconds: Int) {
        expirationDate = Calendar.getInstance().apply { add(Calendar.SECOND, expiresInSeconds - marginSeconds) }
    }
}
