package com.galrelor.domain

/** A country the studio's region list offers, by its ISO code. */
data class WorldRegionCountry(val code: String, val name: String)
