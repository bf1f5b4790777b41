package com.weldaza.fma.feature.home.presentation.viewmodel

/** One card of the what's-hot row (WhatsHotThumbnailBinding). */
class WhatsHotThumbnailViewModel
