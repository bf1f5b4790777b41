package com.launchdarkly.sdk;

/** Stand-in for LaunchDarkly's ContextKind (the LaunchDarkly SDK is not served here). */
public final class ContextKind {
    public static final ContextKind DEFAULT = new ContextKind("user");

    private final String name;

    private ContextKind(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
