package com.weldaza.fma.core.flags

import com.weldaza.fma.core.flags.FlagManager.RemoteFlag
import com.weldaza.fma.core.flags.FlagManager.RemoteFlag.RemoteFlagDefaults
import com.weldaza.fma.core.flags.FlagType.BooleanFlag
import com.weldaza.fma.core.flags.FlagType.IntFlag

/**
 * Product flags, resolved through LaunchDarkly (FlagManager.RemoteFlag): until the client has
 * started, each flag has its release default (an IntFlag, its default value).
 */
enum class ProductFlags(
    override val flagKey: String,
    override val analyticsName: String,
    override val releaseDefaultValue: Boolean,
    override val flagType: FlagType
) : RemoteFlag {
    NOTIFICATIONS_REMINDER_COUNT(
        "android_notifications_reminder_count",
        "notificationsReminderCount",
        true,
        IntFlag(60)
    ),
    CUSTOM_WEB_LINK_PUSH_NOTIFICATIONS(
        "android_enable_custom_web_link_push_notifications",
        "isCustomWebLinkPushNotificationsEnabled",
        true,
        BooleanFlag
    ),
    INVITE_A_FRIEND_BW_WEB_LINK(
        "android_enable_invite_a_friend_branded_web_link",
        "isInviteAFriendBrandedWebLinkEnabled",
        true,
        BooleanFlag
    ),
    FTC_AUDIT_LOGS_SCREENSHOT_CAPTURE(
        "android_enable_ftc_audit_logs_screenshot_capture",
        "isFtcAuditLogsScreenshotCaptureEnabled",
        true,
        BooleanFlag
    ),
    IDEAL_PAYMENT(
        "android_enable_ideal_payment_method",
        "isIdealPaymentEnabled",
        true,
        BooleanFlag
    ),
    FRICTIONLESS_LOGIN(
        "android_enable_frictionless_login",
        "isFrictionlessLoginEnabled",
        true,
        BooleanFlag
    ),
    MIXPANEL(
        "android_enable_mixpanel",
        "isMixpanelEnabled",
        true,
        BooleanFlag
    );

    override val isEnabled: Boolean
        get() = RemoteFlagDefaults.isRemoteEnabled(this)

    override val intValue: Int?
        get() = RemoteFlagDefaults.getRemoteIntValue(this)
}
