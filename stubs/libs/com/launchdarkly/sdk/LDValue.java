package com.launchdarkly.sdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for LaunchDarkly's LDValue (the LaunchDarkly SDK is not served here): null, a boolean,
 * a number, a string or an object of values.
 */
public final class LDValue {

    private static final LDValue NULL = new LDValue(null);

    private final Object value;

    private LDValue(Object value) {
        this.value = value;
    }

    public static LDValue ofNull() {
        return NULL;
    }

    public static LDValue of(String value) {
        return value == null ? NULL : new LDValue(value);
    }

    public static LDValue of(boolean value) {
        return new LDValue(value);
    }

    public static LDValue of(int value) {
        return new LDValue((double) value);
    }

    public static LDValue of(long value) {
        return new LDValue((double) value);
    }

    public static LDValue of(double value) {
        return new LDValue(value);
    }

    public static ObjectBuilder buildObject() {
        return new ObjectBuilder();
    }

    public boolean isNull() {
        return value == null;
    }

    /** The string, or null when the value is not a string. */
    public String stringValue() {
        return value instanceof String ? (String) value : null;
    }

    public boolean booleanValue() {
        return value instanceof Boolean && (Boolean) value;
    }

    public int intValue() {
        return value instanceof Double ? ((Double) value).intValue() : 0;
    }

    /** The value under key in an object, else null. */
    @SuppressWarnings("unchecked")
    public LDValue get(String key) {
        if (!(value instanceof Map)) return NULL;
        LDValue v = ((Map<String, LDValue>) value).get(key);
        return v == null ? NULL : v;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean isNumber() {
        return value instanceof Double;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LDValue && java.util.Objects.equals(((LDValue) o).value, value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public static final class ObjectBuilder {
        private final Map<String, LDValue> values = new LinkedHashMap<>();

        public ObjectBuilder put(String key, LDValue value) {
            values.put(key, value);
            return this;
        }

        public ObjectBuilder put(String key, boolean value) {
            return put(key, LDValue.of(value));
        }

        public ObjectBuilder put(String key, int value) {
            return put(key, LDValue.of(value));
        }

        public ObjectBuilder put(String key, long value) {
            return put(key, LDValue.of(value));
        }

        public ObjectBuilder put(String key, double value) {
            return put(key, LDValue.of(value));
        }

        public ObjectBuilder put(String key, String value) {
            return put(key, LDValue.of(value));
        }

        public LDValue build() {
            return new LDValue(Collections.unmodifiableMap(new LinkedHashMap<>(values)));
        }
    }
}
