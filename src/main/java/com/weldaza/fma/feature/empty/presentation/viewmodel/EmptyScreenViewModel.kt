package com.weldaza.fma.feature.empty.presentation.viewmodel

import androidx.lifecycle.ViewModel

/** The state of a screen's empty view. */
class EmptyScreenViewModel : ViewModel()
