package com.weldaza.fma.feature.home.presentation.viewmodel

/** One upcoming class on the home screen (ViewUpcomingClassBinding). */
class UpcomingClassViewModel
