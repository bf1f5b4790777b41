package com.weldaza.fma.feature.book.domain.interactor

import app.profile.api.ProductRepository
import com.weldaza.fma.feature.location.domain.interactor.GetSelectedLocationSubscriberId
import com.weldaza.fma.feature.profile.domain.interactor.GetGymSettings

/** The tabs of the chosen location (subscriber): from its products and its settings. */
class GetSubscriberTabs(
    private val getSelectedLocationSubscriberId: GetSelectedLocationSubscriberId,
    private val productRepository: ProductRepository,
    private val getGymSettings: GetGymSettings,
)
