package com.weldaza.fma.feature.book.presentation

/** Things that happened to the user's visit. */
sealed class ClassDetailEvent {
    sealed class Visit : ClassDetailEvent() {
        object Cancelled : Visit()
    }
}
