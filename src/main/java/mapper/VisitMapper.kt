package mapper

import com.weldaza.fma.core.data.remote.model.Visit
import com.weldaza.fma.core.domain.Visit2

fun Visit.toDomain(): Visit2 = Visit2(id, name, startDateTime, appointmentId, siteId, locationId)
