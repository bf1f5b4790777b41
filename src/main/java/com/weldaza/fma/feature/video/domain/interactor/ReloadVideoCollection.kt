/*
 * Clears and then refetches the video collection through the repository, returning the sum of both
 * counts.
 */
package com.weldaza.fma.feature.video.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import virtualwellness.VirtualWellnessRepository

class ReloadVideoCollection(
    private val virtualWellnessRepository: VirtualWellnessRepository
) : UseCase2<Unit, Int> {
    override suspend fun invoke(param: Unit): Int {
        val deleteCount = virtualWellnessRepository.deleteVideoCollection()
        val fetchCount = virtualWellnessRepository.fetchVideoCollection()
        // For example, 3 deleted plus 5 fetched returns 8.
        return deleteCount + fetchCount
    }
}
