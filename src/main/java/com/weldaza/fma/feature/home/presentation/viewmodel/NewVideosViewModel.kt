package com.weldaza.fma.feature.home.presentation.viewmodel

import androidx.lifecycle.ViewModel

/** The view model of the Home tab's new-videos module (NewVideosModuleBinding), which reads none of its members. */
class NewVideosViewModel : ViewModel()
