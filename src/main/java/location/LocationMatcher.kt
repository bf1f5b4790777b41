package location

import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.ClassLocation

object LocationMatcher {
    /** The class is at the given location of the same site; no location matches nothing. */
    fun isSameLocation(classLocation: ClassLocation, location: CatalogItem2?): Boolean =
        location != null && classLocation.id == location.id && classLocation.siteId == location.siteId
}
