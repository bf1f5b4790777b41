package mapper

import com.weldaza.fma.core.domain.Country
import com.weldaza.fma.core.domain.Province
import java.util.Locale

/** The country whose code or name is [country]. */
fun List<Country>.matchCountry(country: String?): Country? =
    country?.takeIf { it.isNotBlank() }?.let { c -> firstOrNull { it.code.equals(c, true) || it.name.equals(c, true) } }

/** The country of the locale's region. */
fun List<Country>.matchCountryByLocale(locale: Locale): Country? = matchCountry(locale.country)

/** The province whose code or name is [provinceCode]. */
fun List<Province>.resolve(provinceCode: String): Province? =
    firstOrNull { it.code.equals(provinceCode, true) || it.name.equals(provinceCode, true) }
