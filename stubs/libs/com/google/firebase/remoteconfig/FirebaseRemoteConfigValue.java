package com.google.firebase.remoteconfig;

import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (firebase-config is not served
 * here). Reads a value as the SDK does: "1", "true", "t", "yes", "y", "on" are true, "0", "false",
 * "f", "no", "n", "off" and "" are false (any case), anything else is no boolean.
 */
public class FirebaseRemoteConfigValue {

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    /** The value of a key that has none. */
    static final FirebaseRemoteConfigValue STATIC = new FirebaseRemoteConfigValue(null);

    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value == null ? "" : value;
    }

    /** @throws IllegalArgumentException when the value is not a boolean */
    public boolean asBoolean() {
        if (value == null) return false;
        String trimmed = value.trim();
        if (TRUE.matcher(trimmed).matches()) return true;
        if (FALSE.matcher(trimmed).matches()) return false;
        throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
    }
}
