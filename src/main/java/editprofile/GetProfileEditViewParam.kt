package editprofile

import com.weldaza.fma.core.domain.CatalogItem2
import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Gender
import com.weldaza.fma.core.domain.Province

/** The site whose client profile is edited, and the choices the read-only form shows. */
data class GetProfileEditViewParam(
    val site: Site,
    val genderOptions: List<Gender> = emptyList(),
    val countries: List<Country> = emptyList(),
    val states: List<Province> = emptyList(),
) {
    /** [defaultGender] is preselected when it is the first of the site's options. */
    data class Site(
        val siteId: String,
        val locations: List<CatalogItem2> = emptyList(),
        val defaultGender: Gender = Gender(title = "", value = ""),
    )
}
