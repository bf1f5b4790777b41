package com.weldaza.fma.feature.book.domain.interactor

import domain.BookingCouponRepository

/** Books with the coupons that [bookingCouponRepository] holds. */
class BookingInteractor(private val bookingCouponRepository: BookingCouponRepository)
