package com.weldaza.fma.feature.home.presentation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.luckypunch36601.R

/**
 * Where the Home tab leads: a link's class opens its details.
 */
class HomeDirections private constructor() {
    private data class DeepLink(val classInstanceId: Long, val classDate: String?, val region: String) : NavDirections {
        override val actionId: Int = R.id.deepLink

        override val arguments: Bundle
            get() = Bundle().apply {
                putLong("classInstanceId", classInstanceId)
                putString("classDate", classDate)
                putString("region", region)
            }
    }

    companion object {
        fun deepLink(classInstanceId: Long, classDate: String?, region: String): NavDirections =
            DeepLink(classInstanceId, classDate, region)
    }
}
