package app.visit.request

/** Extra parameters of one visit's metrics request, sent as query parameters. */
data class VisitParams(val queryMap: Map<String, String> = emptyMap())
