/*
 * Request to apply a promo code, by its string id, for a site and nullable user.
 */
package app.action

sealed class ConnectPromo {

  data class AddPromoCode(
    val siteId: Int,
    val userId: String?,
    val promoCodeId: String
  ) : ConnectPromo()
}
