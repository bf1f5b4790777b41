package com.weldaza.fma.core.flags

/**
 * The kind of value a flag carries. [ConfigurableFlag] kinds are read as on or off through
 * isEnabled; [ConfigurableFlagValue] kinds carry a value through intValue.
 */
sealed class FlagType {
    sealed class ConfigurableFlag : FlagType()
    sealed class ConfigurableFlagValue : FlagType()

    object BooleanFlag : ConfigurableFlag()

    /** A list of regions, read by [locations.LocationChecker]; on or off like a boolean flag. */
    class RegionList : ConfigurableFlag()

    /** An int value, [defaultValue] until the flag service gives one. */
    data class IntFlag(val defaultValue: Int) : ConfigurableFlagValue()
}
