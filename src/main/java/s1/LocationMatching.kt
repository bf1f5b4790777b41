package s1

import com.weldaza.fma.core.domain.CatalogItem2

/** The same location of the same site; no location matches nothing. */
fun CatalogItem2.matches(other: CatalogItem2?): Boolean = other != null && id == other.id && siteId == other.siteId
