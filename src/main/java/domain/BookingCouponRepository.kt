package domain

/** The coupons (promo codes) a booking can be paid with. */
interface BookingCouponRepository
