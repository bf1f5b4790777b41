package repository

import android.net.Uri
import com.weldaza.fma.core.domain.SiteId

interface SiteUriProvider {
    /**
     * Returns null when no URI is available for the site.
     */
    suspend fun fetchSiteUri(siteId: SiteId): Uri?
}
