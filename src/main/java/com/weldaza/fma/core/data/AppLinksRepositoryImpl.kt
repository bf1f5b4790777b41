/*
 * Declares an AppLinksRepository implementation that takes a WapService and an AppLinksCache
 * through its constructor and keeps both as private properties.
 */
package com.weldaza.fma.core.data

import com.weldaza.fma.core.data.cache.AppLinksCache
import com.weldaza.fma.core.data.remote.service.WapService
import repository.AppLinksRepository

class AppLinksRepositoryImpl(
    private val wapService: WapService,
    private val appLinksCache: AppLinksCache
) : AppLinksRepository
