package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galrelor.pickaspot.domain.ReservationResult
import com.weldaza.fma.feature.book.presentation.ClassDetailNavigation

/** Coordinates the pick-a-spot part of the screen: the user's spot and the way to pick one. */
class ClassCoordinatorViewModel {
    private val reservation = MutableLiveData<ReservationResult?>()
    private val action = MutableLiveData<ClassDetailNavigation.PickASpotNavigation.PickASpotScreen?>()

    val reservationState: LiveData<ReservationResult?> = reservation

    /** Opens the spot picker for the class; null while there is none to open. */
    val pickASpotAction: LiveData<ClassDetailNavigation.PickASpotNavigation.PickASpotScreen?> = action

    fun onPickASpot(
        state: ReservationResult?,
        pickASpotScreen: ClassDetailNavigation.PickASpotNavigation.PickASpotScreen?,
    ) {
        reservation.postValue(state)
        action.postValue(pickASpotScreen)
    }
}
