package com.weldaza.fma.feature.profile.presentation

/** A client's signature on the site's liability waiver, as a PNG image. */
class LiabilitySignature(val png: ByteArray)
