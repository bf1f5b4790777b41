package params

import java.time.ZonedDateTime

data class GetVisitCountParam(val time: ZonedDateTime?)
