package com.weldaza.fma.feature.video.domain.interactor

import c6.VideoCollectionState
import virtualwellness.VideoDto

/** A page of videos as the new-videos module shows it. */
internal fun List<VideoDto>.toVideoCollectionState(): VideoCollectionState = VideoCollectionState.Loaded(this)
