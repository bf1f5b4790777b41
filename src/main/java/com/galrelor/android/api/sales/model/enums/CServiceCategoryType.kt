package com.galrelor.android.api.sales.model.enums

/**
 * The kind of service a catalog entry is bought for; its names are the keys the sales API and
 * CheckoutType use.
 */
enum class CServiceCategoryType {
    Class,
    Appointment,
    Enrollment,
}
