package com.galrelor.domain

/**
 * The kind of a program (a service category's `type`: "Class", "Enrollment", "Appointment"); any
 * other type, or none, is [OTHER].
 */
enum class ProgramType {
    CLASS,
    ENROLLMENT,
    APPOINTMENT,
    OTHER;

    companion object {
        @JvmStatic
        fun fromString(type: String?): ProgramType = values().firstOrNull { it.name.equals(type, ignoreCase = true) } ?: OTHER
    }
}
