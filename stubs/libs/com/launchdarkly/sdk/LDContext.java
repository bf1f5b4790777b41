package com.launchdarkly.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for LaunchDarkly's LDContext (the LaunchDarkly SDK is not served here): a kind, a key,
 * whether it is anonymous, and custom attributes.
 */
public final class LDContext {

    private final ContextKind kind;
    private final String key;
    private final boolean anonymous;
    private final Map<String, LDValue> attributes;

    private LDContext(ContextKind kind, String key, boolean anonymous, Map<String, LDValue> attributes) {
        this.kind = kind;
        this.key = key;
        this.anonymous = anonymous;
        this.attributes = attributes;
    }

    public static Builder builder(ContextKind kind, String key) {
        return new Builder(kind, key);
    }

    public static Builder builderFromContext(LDContext context) {
        Builder builder = new Builder(context.kind, context.key).anonymous(context.anonymous);
        builder.attributes.putAll(context.attributes);
        return builder;
    }

    public ContextKind getKind() {
        return kind;
    }

    public String getKey() {
        return key;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /** The attribute's value ("key" gives the key); a missing attribute is the null value. */
    public LDValue getValue(String attributeName) {
        if ("key".equals(attributeName)) return LDValue.of(key);
        LDValue value = attributes.get(attributeName);
        return value == null ? LDValue.ofNull() : value;
    }

    public static final class Builder {
        private final ContextKind kind;
        private String key;
        private boolean anonymous;
        private final Map<String, LDValue> attributes = new HashMap<>();

        private Builder(ContextKind kind, String key) {
            this.kind = kind;
            this.key = key;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder anonymous(boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        /** A null value removes the attribute. */
        public Builder set(String attributeName, String value) {
            if (value == null) attributes.remove(attributeName);
            else attributes.put(attributeName, LDValue.of(value));
            return this;
        }

        public LDContext build() {
            return new LDContext(kind, key, anonymous, new HashMap<>(attributes));
        }
    }
}
