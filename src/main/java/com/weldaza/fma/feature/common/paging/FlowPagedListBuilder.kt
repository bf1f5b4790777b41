package com.weldaza.fma.feature.common.paging

import android.os.Handler
import android.os.Looper
import androidx.paging.DataSource
import androidx.paging.PagedList
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.withContext

/**
 * Builds PagedLists from a DataSource.Factory as a Flow, the way LivePagedListBuilder does for
 * LiveData: a new list is built (off the main thread) each time the current data source is
 * invalidated. Pages are fetched on the IO dispatcher and handed out on the main thread.
 */
class FlowPagedListBuilder<Key : Any, Value : Any>(
    private val dataSourceFactory: DataSource.Factory<Key, Value>,
    private val config: PagedList.Config,
    private val boundaryCallback: PagedList.BoundaryCallback<Value>? = null,
) {
    @Suppress("DEPRECATION")
    fun build(): Flow<PagedList<Value>> = channelFlow {
        val invalidations = Channel<Unit>(Channel.CONFLATED)
        invalidations.trySend(Unit)
        for (invalidation in invalidations) {
            val dataSource = dataSourceFactory.create()
            dataSource.addInvalidatedCallback { invalidations.trySend(Unit) }
            val pagedList = withContext(Dispatchers.IO) {
                PagedList.Builder(dataSource, config)
                    .setNotifyExecutor(mainThreadExecutor)
                    .setFetchExecutor(Dispatchers.IO.asExecutor())
                    .setBoundaryCallback(boundaryCallback)
                    .build()
            }
            send(pagedList)
        }
    }

    private companion object {
        val mainThreadExecutor = Handler(Looper.getMainLooper()).let { handler -> Executor { handler.post(it) } }
    }
}
