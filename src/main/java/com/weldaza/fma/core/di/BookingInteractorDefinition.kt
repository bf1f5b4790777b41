/*
 * Builds a BookingInteractor from the scope's BookingCouponRepository binding; as a Function2 of
 * Scope and ParametersHolder, it has the shape Koin expects of a definition lambda.
 */
package com.weldaza.fma.core.di

import com.weldaza.fma.feature.book.domain.interactor.BookingInteractor
import domain.BookingCouponRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BookingInteractorDefinition : Function2<Scope, ParametersHolder, BookingInteractor> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): BookingInteractor {
        return BookingInteractor(
            bookingCouponRepository = scope.get<BookingCouponRepository>()
        )
    }
}
