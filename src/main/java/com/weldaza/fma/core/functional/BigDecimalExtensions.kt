package com.weldaza.fma.core.functional

import java.math.BigDecimal

/** Zero at any scale (0, 0.00); a missing amount counts as zero. */
fun BigDecimal?.isZero(): Boolean = this == null || signum() == 0
