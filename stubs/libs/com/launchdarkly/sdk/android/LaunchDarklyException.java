package com.launchdarkly.sdk.android;

/** Stand-in for LaunchDarkly's LaunchDarklyException (the LaunchDarkly SDK is not served here). */
public class LaunchDarklyException extends Exception {
    public LaunchDarklyException(String message) {
        super(message);
    }
}
