package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config, which no registry
 * here serves), with the members the app calls. There is no Remote Config server: the values it
 * would deliver are set with {@link #setRemoteValues} (by tests or a seed) and are active at once.
 * A key with no value reads as the static value, as in the SDK: "" and false.
 */
public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> activeValues = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Stand-in only: the values the Remote Config server would deliver, replacing earlier ones. */
    public void setRemoteValues(Map<String, String> values) {
        activeValues.clear();
        activeValues.putAll(values);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = activeValues.get(key);
        return value == null ? FirebaseRemoteConfigValue.STATIC : new FirebaseRemoteConfigValue(value);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    /** Every key that has a value. */
    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : activeValues.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }
}
