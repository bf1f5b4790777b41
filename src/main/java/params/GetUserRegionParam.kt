package params

import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.ClientProfile
import java.util.Locale

/** The client whose region is resolved (null: the selected one), the site's locations, and the device locale. */
data class GetUserRegionParam(
    val clientProfile: ClientProfile? = null,
    val locations: List<CatalogItem2> = emptyList(),
    val locale: String = Locale.getDefault().toLanguageTag(),
)
