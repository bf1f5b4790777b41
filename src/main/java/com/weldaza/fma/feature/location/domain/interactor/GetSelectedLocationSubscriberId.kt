package com.weldaza.fma.feature.location.domain.interactor

import com.weldaza.fma.core.domain.SiteId
import com.weldaza.fma.core.domain.UseCase2
import com.weldaza.fma.core.domain.invoke
import java.util.function.Consumer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The site (subscriber) id of the chosen location. */
class GetSelectedLocationSubscriberId(
    private val getSelectedGymInfo: GetSelectedGymInfo,
) : UseCase2<Unit, SiteId> {

    override suspend fun invoke(param: Unit): SiteId = SiteId.fromString(getSelectedGymInfo().siteId)

    /** For Java callers: the id, or the failure, on the main thread. */
    fun execute(onResult: Consumer<SiteId>, onError: Consumer<Exception>) {
        MainScope().launch {
            try {
                onResult.accept(invoke())
            } catch (e: Exception) {
                onError.accept(e)
            }
        }
    }
}
