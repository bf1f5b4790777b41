package com.weldaza.fma.core.domain

/** The site's liability waiver: the text a client signs under. */
data class SignatureData(val value: String?)
