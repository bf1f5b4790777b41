package com.weldaza.fma.core.domain.interactor

import com.weldaza.fma.core.di.FeatureFlags

/**
 * Whether analytics events also go to Mixpanel.
 */
class FlagInteractor(private val featureFlags: FeatureFlags) {
    operator fun invoke(): Boolean = featureFlags.isMixpanelEnabled()
}
