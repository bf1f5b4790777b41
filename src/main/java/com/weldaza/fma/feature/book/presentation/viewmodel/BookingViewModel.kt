package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.annotation.ColorRes

/**
 * A bookable row (StaffBinding): its title in [titleColorRes], which of its three labels show, and
 * what a click on the row does.
 */
class BookingViewModel(
    val title: String?,
    @ColorRes val titleColorRes: Int,
    val isFirstLabelVisible: Boolean = false,
    val isSecondLabelVisible: Boolean = false,
    val isThirdLabelVisible: Boolean = false,
    val onClick: (() -> Unit)? = null,
)
