/*
 * Wraps a Connect PaymentMethod as a ConnectPaymentMethodType payment state.
 */
package com.weldaza.fma.feature.checkout.interfaces

import app.action.PaymentMethodTypeState
import com.galrelor.android.api.sales.model.payments.PaymentMethod

fun PaymentMethod.toPaymentItem() = PaymentMethodTypeState.ConnectPaymentMethodType(this)
