/*
 * Returns the category whose id equals the given slug, searching only the first list that the
 * repository's category flow emits.
 */
package com.weldaza.fma.feature.video.domain.interactor

import com.weldaza.fma.core.domain.UseCase2
import kotlinx.coroutines.flow.firstOrNull
import pg.VideoCategory
import virtualwellness.VirtualWellnessRepository

class GetVideoCategory(
    private val repository: VirtualWellnessRepository
): UseCase2<String?, VideoCategory> {
    override suspend fun invoke(param: String?): VideoCategory {
        val slug = param ?: throw IllegalArgumentException()
        // An empty flow or a missing id throws IllegalStateException, while a null slug throws
        // IllegalArgumentException one line earlier.
        return repository.getVideoCategories().firstOrNull()
            ?.firstOrNull { it.category.id == slug }
            ?: throw IllegalStateException()
    }
}
