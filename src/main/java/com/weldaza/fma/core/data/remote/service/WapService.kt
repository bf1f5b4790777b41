package com.weldaza.fma.core.data.remote.service

/** The WAP (branded app) service the app's links come from. */
interface WapService
