/*
 * Tracks the single LaunchDarkly context for the app and defines the flag interfaces with their
 * default resolvers. The first call to updateLaunchDarklyContext builds the context and starts
 * LDClient; later calls re-identify only when the user key or siteId changes. ConfigurableFlag
 * resolves through Firebase Remote Config and RemoteFlag through LDClient. Until LDClient is set
 * up, RemoteFlag reads fall back to releaseDefaultValue or the IntFlag default, because a null
 * client and a LaunchDarklyException both lead there.
 */
package com.weldaza.fma.core.flags

import android.app.Application
import com.weldaza.fma.core.flags.FlagType.BooleanFlag
import com.weldaza.fma.core.flags.FlagType.IntFlag
import com.weldaza.luckypunch36601.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.launchdarkly.sdk.ContextKind
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import com.launchdarkly.sdk.android.LDConfig.Builder.AutoEnvAttributes
import com.launchdarkly.sdk.android.LaunchDarklyException
import org.koin.java.KoinJavaComponent
import util.safeLet

/**
 * Object managing the LaunchDarkly context and the feature flag definitions
 */
object FlagManager {
    /**
     * The last context passed to LaunchDarkly; while it is null, the next update goes to
     * initLaunchDarkly instead of re-identifying.
     */
    private var launchDarklyContext: LDContext? = null

    fun updateLaunchDarklyContext(
        userId: String,
        siteId: String?,
        isAnonymous: Boolean
    ) {
        val context = launchDarklyContext
        if (context == null) {
            initLaunchDarkly(userId, siteId, isAnonymous)
        } else {
            // Only a new key or siteId triggers re-identification; with stored key u1 and site 5,
            // a call (u1, 5, true) leaves the context unchanged even though isAnonymous differs.
            if (context.key != userId || context.getValue("siteId").stringValue() != siteId) {
                var updatedContext: LDContext? = null
                // The new context is kept in updatedContext so the stored one changes only if this
                // block ran and built it.
                safeLet(LDClient.get(), context) { client, oldContext ->
                    val newContext = LDContext.builderFromContext(oldContext)
                        .key(userId)
                        .anonymous(isAnonymous)
                        .set("siteId", siteId)
                        .build()

                    updatedContext = newContext

                    // Identify the client with the updated context
                    client.identify(newContext)
                }
                updatedContext?.let { launchDarklyContext = it }
            }
        }
    }

    private fun initLaunchDarkly(userId: String, siteId: String?, isAnonymous: Boolean) {
        // The application that Koin was started with (Application.onCreate).
        val context = KoinJavaComponent.get<Application>(Application::class.java)

        // Stored before LDClient.init because init receives it and later updates compare against
        // it.
        launchDarklyContext = LDContext.builder(ContextKind.DEFAULT, userId)
            .set("siteId", siteId)
            .anonymous(isAnonymous)
            .build()

        // The last argument is the start wait in seconds; 0 lets init return without waiting for
        // flag values, so early variations may answer with their fallback.
        LDClient.init(
            context,
            LDConfig.Builder(AutoEnvAttributes.Enabled)
                .mobileKey(context.getString(R.string.launch_darkly_mobile_key))
                .build(),
            launchDarklyContext,
            0
        )
    }

    /**
     * Main interface class for all remote config flags
     */
    interface FlagDefinition {
        val flagKey: String
        val analyticsName: String
        val isEnabled: Boolean
        val releaseDefaultValue: Boolean
        val flagType: FlagType
        val intValue: Int?
    }

    /**
     * Interface class for flags resolved through Firebase Remote Config
     *
     * A flag disabled in its release default stays disabled; otherwise a remote value
     * of false disables it
     */
    interface ConfigurableFlag : FlagDefinition {
        /**
         * Shared resolvers for ConfigurableFlag implementations such as DevelopmentFlags, which
         * hand their isEnabled and intValue getters to this object.
         */
        object ConfigurableFlagDefaults {
            fun isEnabledDefault(flag: ConfigurableFlag): Boolean {
                return if (flag.releaseDefaultValue.not()) {
                    false
                } else {
                    try {
                        val service = FirebaseRemoteConfig.getInstance()
                        // A true asBoolean wins at once; otherwise the map of all values tells a
                        // stored false apart from a key Remote Config lacks, which counts as
                        // enabled.
                        if (service[flag.flagKey].asBoolean()) {
                            true
                        } else if (service.all.containsKey(flag.flagKey)) {
                            false
                        } else {
                            true
                        }
                    } catch (ex: IllegalArgumentException) {
                        // Raised when the stored value cannot be read as a boolean; the flag is
                        // then treated as enabled.
                        true
                    }
                }
            }

            fun getIntValueDefault(flag: ConfigurableFlag): Int? {
                return null
            }
        }
    }

    /**
     * Interface class for flags resolved through LaunchDarkly
     *
     * Boolean flags dictate the Enabled/Disabled state
     * Int flags provide an int value
     */
    interface RemoteFlag : FlagDefinition {
        object RemoteFlagDefaults {
            fun isRemoteEnabled(flag: RemoteFlag): Boolean {
                // Non-boolean types and flags with a false release default are off without asking
                // LaunchDarkly.
                return if (flag.flagType != BooleanFlag || flag.releaseDefaultValue.not()) {
                    false
                } else {
                    try {
                        if (flag.releaseDefaultValue) {
                            // A null client or a LaunchDarklyException both give
                            // releaseDefaultValue, which is true on this path, so an uninitialised
                            // client leaves the flag on.
                            LDClient.get()?.boolVariation(flag.flagKey, flag.releaseDefaultValue)
                                ?: flag.releaseDefaultValue
                        } else {
                            false
                        }
                    } catch (exception: LaunchDarklyException) {
                        flag.releaseDefaultValue
                    }
                }
            }

            fun getRemoteIntValue(flag: RemoteFlag): Int? {
                // Only IntFlag types carry a default; any other type returns null.
                val intFlag = flag.flagType as? IntFlag
                return if (intFlag == null) {
                    null
                } else {
                    try {
                        // Same fallback pattern as the boolean case: the IntFlag default is used
                        // when the client is null or throws.
                        LDClient.get()?.intVariation(flag.flagKey, intFlag.defaultValue)
                            ?: intFlag.defaultValue
                    } catch (e: LaunchDarklyException) {
                        intFlag.defaultValue
                    }
                }
            }
        }
    }
}
