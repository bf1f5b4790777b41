package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.ViewModel

/** The view model of the booking-confirmed dialog (BookingConfirmedBinding), which reads none of its members. */
class BookingConfirmedDialogViewModel : ViewModel()
