package format

import java.time.format.DateTimeFormatter

/** Date-times as the server reads them, e.g. "2025-03-03T09:30:00". */
val isoDateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
