package repository

import android.net.Uri
import com.weldaza.fma.core.domain.SiteId

interface SiteUriProvider {
    /**
     * The client's photo at the site; Uri.EMPTY when there is none.
     */
    suspend fun getSubscriberClientPhotoUri(siteId: SiteId): Uri
}
