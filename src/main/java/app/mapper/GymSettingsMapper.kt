package app.mapper

import com.weldaza.fma.core.domain.GymSettings
import com.weldaza.fma.model.enums.CatalogFeedItemPackageSortOrder

object GymSettingsMapper {
    /** The location's catalog order; ascending price when it sets none. */
    @JvmStatic
    fun toSortOrder(settings: GymSettings): CatalogFeedItemPackageSortOrder =
        CatalogFeedItemPackageSortOrder.fromName(settings.catalogSortOrder) ?: CatalogFeedItemPackageSortOrder.PRICE_ASC
}
