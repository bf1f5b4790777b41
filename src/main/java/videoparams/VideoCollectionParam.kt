package videoparams

import kotlinx.coroutines.CoroutineScope

/**
 * Where a paged video collection runs and whom it tells of each page fetched from the backend:
 * the first page (when the cache held none) and each later page, as the number of videos fetched
 * or the failure.
 */
class VideoCollectionParam(
    val scope: CoroutineScope,
    val onZeroItemsLoaded: (Result<Int>) -> Unit,
    val onItemAtEndLoaded: (Result<Int>) -> Unit,
)
