package com.galrelor.progresstracking.ui.state

/** A client's status in a ranked program, as the clientRanks `status` field names it. */
enum class ClientRankStatus {
    Active, Completed, Unknown;

    companion object {
        fun getStatus(status: String): ClientRankStatus =
            entries.firstOrNull { it.name.equals(status, ignoreCase = true) } ?: Unknown
    }
}
