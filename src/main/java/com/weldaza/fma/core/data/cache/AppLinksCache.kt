package com.weldaza.fma.core.data.cache

/** The local store of the app's links. */
interface AppLinksCache
