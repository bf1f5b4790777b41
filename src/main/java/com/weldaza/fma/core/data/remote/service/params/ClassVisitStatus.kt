package com.weldaza.fma.core.data.remote.service.params

/** Which visits a request counts by sign-in: any, or only those signed in to. */
enum class ClassVisitStatus { NONE, IS_SIGNED_IN }
