package com.weldaza.fma.core.data.remote.model

/** A page of a studio's staff (StudioStaffApi). */
typealias ConnectStaffResponse = PagedResponse<ConnectStaffModel>
