package com.launchdarkly.sdk.android;

import android.app.Application;
import com.launchdarkly.sdk.LDContext;
import com.launchdarkly.sdk.LDValue;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Stand-in for LaunchDarkly's LDClient (Android SDK; not served by any registry here), with the
 * members the app calls. There is no LaunchDarkly service: the flag values it would evaluate are
 * set with {@link #setFlagValues} (by tests or a seed), the same for every context, and the
 * events tracked are kept in order ({@link #trackedEvents}). {@link #get} fails until
 * {@link #init} has run, as in the SDK.
 */
public class LDClient {

    private static final Map<String, LDValue> flagValues = new ConcurrentHashMap<>();
    private static volatile LDClient instance;

    private final LDConfig config;
    private volatile LDContext context;
    private final List<Map.Entry<String, LDValue>> events = Collections.synchronizedList(new ArrayList<>());

    private LDClient(LDConfig config, LDContext context) {
        this.config = config;
        this.context = context;
    }

    public static synchronized LDClient init(Application application, LDConfig config, LDContext context, int startWaitSeconds) {
        if (instance == null) instance = new LDClient(config, context);
        return instance;
    }

    public static LDClient get() throws LaunchDarklyException {
        LDClient client = instance;
        if (client == null) throw new LaunchDarklyException("LDClient.get() was called before init()!");
        return client;
    }

    /** Stand-in only: the flag values the LaunchDarkly service would evaluate, replacing earlier ones. */
    public static void setFlagValues(Map<String, LDValue> values) {
        flagValues.clear();
        flagValues.putAll(values);
    }

    /** Stand-in only: the events tracked so far, name and data, in order. */
    public List<Map.Entry<String, LDValue>> trackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public LDContext getContext() {
        return context;
    }

    public LDConfig getConfig() {
        return config;
    }

    public Future<Void> identify(LDContext context) {
        this.context = context;
        return CompletableFuture.completedFuture(null);
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        LDValue value = flagValues.get(flagKey);
        return value != null && value.isBoolean() ? value.booleanValue() : defaultValue;
    }

    public int intVariation(String flagKey, int defaultValue) {
        LDValue value = flagValues.get(flagKey);
        return value != null && value.isNumber() ? value.intValue() : defaultValue;
    }

    public void trackData(String eventName, LDValue data) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
    }

    /** Shuts the client down; {@link #get} fails again until the next {@link #init}. */
    public void close() {
        synchronized (LDClient.class) {
            if (instance == this) instance = null;
        }
    }
}
