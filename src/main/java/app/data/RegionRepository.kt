package app.data

import com.android.volley.Response
import com.galrelor.domain.WorldRegionCountry
import payments.PaymentIntentApi
import java.util.Locale

/** The countries the studio's sales regions cover. */
class RegionRepository private constructor() {

    fun fetchRegions(listener: Response.Listener<List<WorldRegionCountry>>, errorListener: Response.ErrorListener) =
        PaymentIntentApi.getRegions(listener, errorListener)

    companion object {
        private val instance = RegionRepository()

        @JvmStatic
        fun getInstance() = instance

        /** The index of the device's country in [regions], 0 when it is not there. */
        @JvmStatic
        fun getSelectedIndex(regions: List<WorldRegionCountry>): Int =
            regions.indexOfFirst { it.code.equals(Locale.getDefault().country, ignoreCase = true) }.coerceAtLeast(0)
    }
}
