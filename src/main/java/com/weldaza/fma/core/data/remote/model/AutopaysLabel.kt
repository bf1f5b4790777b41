package com.weldaza.fma.core.data.remote.model

/** What the studio calls its autopay (contract) items; names the contracts category. */
data class AutopaysLabel(val label: String)
