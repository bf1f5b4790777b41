package request

data class CancelVisitRequest(val visitId: Long)
