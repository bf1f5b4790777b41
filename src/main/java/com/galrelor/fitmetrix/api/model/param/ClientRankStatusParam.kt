package com.galrelor.fitmetrix.api.model.param

/** The `Status` filter of the clientRanks query; the name is sent as is. */
enum class ClientRankStatusParam { All, Active, Completed }
