/*
 * Closed set of cart-operation outcomes that callers can match exhaustively: either cart shape, an
 * auth redirect, follow-up actions, an error, a class result, or nothing.
 */
package app.action

import com.weldaza.fma.core.domain.ClassEntity
import com.lorrenor.dalrono.data.CartV2
import com.galrelor.android.api.sales.model.pos.cart.Cart

sealed interface CartResult {
  data class CartResponse(val cart: Cart) : CartResultBase()
  data class CartV2Response(val cart: CartV2) : CartResultBase()
  data class AuthRequired(val authenticationRedirectUrl: String?) :
    CartResult
  data class FurtherActions(val returnedObject: Any? = null) :
    CartResult

  data class ErrorResult(val errorType: ErrorType) : CartResult
  data class ClassResponse(val classEntity: ClassEntity?, val wasWaitlist: Boolean) : CartResult
  object Empty : CartResult

  /**
   * Parent of both cart responses, so one branch can catch either cart shape.
   */
  abstract class CartResultBase : CartResult
}
