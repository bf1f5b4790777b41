package com.galrelor.domain

/** What a service category's program offers. */
enum class ProgramType {
    CLASS, APPOINTMENT, ENROLLMENT, OTHER;

    companion object {
        /** The type named (in any case), OTHER for none or an unknown name. */
        @JvmStatic
        fun fromString(type: String?): ProgramType = entries.firstOrNull { it.name.equals(type, ignoreCase = true) } ?: OTHER
    }
}
