/*
 * Lists feature switches that resolve through Firebase Remote Config by implementing
 * ConfigurableFlag. Every entry hands its isEnabled and intValue getters to
 * ConfigurableFlagDefaults, so isEnabled is worked out again on each read. An entry whose
 * releaseDefaultValue is false is always off. Any other entry is on unless Remote Config holds its
 * key with a value that reads as false. intValue is null for every entry. Callers such as
 * isFtcAuditLogEnabled read isEnabled directly, so a newer Remote Config value shows on the next
 * read with no caching in this enum.
 */
package com.weldaza.fma.core.flags

import com.weldaza.fma.core.flags.FlagManager.ConfigurableFlag
import com.weldaza.fma.core.flags.FlagManager.ConfigurableFlag.ConfigurableFlagDefaults
import com.weldaza.fma.core.flags.FlagType.BooleanFlag
import com.weldaza.fma.core.flags.FlagType.RegionList

/**
 * Feature gating for development
 *
 * each entry contains:
 * flagKey - name of the flag in Firebase Remote Config
 * analyticsName - name of the flag for analytics
 * debugDefaultValue - value for debug builds
 * releaseDefaultValue - value for release builds
 * flagType - type of the flag value
 */
enum class DevelopmentFlags(
    override val flagKey: String,
    override val analyticsName: String,
    private val debugDefaultValue: Boolean,
    override val releaseDefaultValue: Boolean,
    override val flagType: FlagType
) : ConfigurableFlag {
    /**
     * Positional arguments follow the constructor order: key, analytics name, debug default,
     * release default, type. With a release default of true, isEnabled consults Remote Config.
     */
    EMPTY_CLASS_STATES(
        "android_enable_empty_class_states",
        "isEmptyClassStatesEnabled",
        true,
        true,
        BooleanFlag
    ),

    /**
     * If Remote Config has no value under this key, the boolean read gives false and containsKey
     * fails, so isEnabled returns true.
     */
    BOOKING_SUCCESS_BOTTOM_SHEET(
        "android_enable_success_bottom_sheet",
        "isSuccessBottomSheetEnabled",
        true,
        true,
        BooleanFlag
    ),

    /**
     * Turned off only when Remote Config both contains this key and its value does not read as
     * true.
     */
    IDEAL_CONTRACTS(
        "android_enable_recurring_iDEAL_payment_method",
        "isIdealContractsEnabled",
        true,
        true,
        BooleanFlag
    ),

    /**
     * A remote true and a missing key give the same result, true; only a stored false value
     * changes it.
     */
    EXIT_CLASS_DETAILS_POST_BOOKING(
        "android_enable_exit_class_details_post_booking",
        "isExitClassDetailsPostBookingEnabled",
        true,
        true,
        BooleanFlag
    ),

    /**
     * Resolved on each isEnabled read, so a newer Remote Config value takes effect the next time
     * callers check it.
     */
    BANCONTACT(
        "android_enable_bancontact_payment_method",
        "isBancontactEnabled",
        true,
        true,
        BooleanFlag
    ),

    /**
     * If reading the Remote Config value throws IllegalArgumentException, isEnabled falls back to
     * true for this entry.
     */
    KLARNA(
        "android_enable_klarna_payment_method",
        "isKlarnaEnabled",
        true,
        true,
        BooleanFlag
    ),

    /**
     * Release default is false, so isEnabledDefault returns false before Remote Config is read,
     * even when the remote value is true.
     */
    GOOGLEPAY(
        "android_enable_googlepay_payment_method",
        "isGooglePayEnabled",
        true,
        false,
        BooleanFlag
    ),

    /**
     * analyticsName is carried as a separate string and plays no part in resolving isEnabled.
     */
    LAUNCH_DARKLY(
        "android_enable_launch_darkly",
        "isLaunchDarklyEnabled",
        true,
        true,
        BooleanFlag
    ),

    BANCONTACT_CONTRACTS(
        "android_enable_recurring_bancontact_payment_method",
        "isBancontactContractsEnabled",
        true,
        true,
        BooleanFlag
    ),

    /**
     * Release default false: off in every build whatever Remote Config holds, because the first
     * branch returns before any remote read.
     */
    GOOGLEPAY_CONTRACTS(
        "android_enable_recurring_googlepay_payment_method",
        "isGooglePayContractsEnabled",
        true,
        false,
        BooleanFlag
    ),

    /**
     * Named and positional arguments mix here; Kotlin allows the trailing positional BooleanFlag
     * because each named argument sits in its own position.
     */
    WAITLIST_CONSENT(
        "android_enable_waitlist_consent",
        "isWaitlistConsentEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * A remote value of true returns true at the first check, so the map of all values is never
     * fetched.
     */
    LINK_SHORTENING(
        "android_enable_link_shortening",
        "isLinkShorteningEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * The service.all map is fetched only when the boolean read is false, to tell a stored false
     * apart from an absent key.
     */
    DISCOUNT_BUGFIX(
        flagKey = "android_enable_discount_bug_fix",
        analyticsName = "isDiscountBugFixEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Both defaults are true; turning it off takes a Remote Config value under this key that reads
     * as false.
     */
    ALIPAY(
        "android_enable_alipay_payment_method",
        "isAlipayEnabled",
        true,
        true,
        BooleanFlag
    ),

    /**
     * intValue for this entry, as for all entries, is null because getIntValueDefault returns
     * null.
     */
    TWINT(
        "android_enable_twint_payment_method",
        "isTwintEnabled",
        true,
        true,
        BooleanFlag
    ),

    /**
     * Remote Config is the only override here; isEnabledDefault does not consult LaunchDarkly.
     */
    FPX(
        "android_enable_fpx_payment_method",
        "isFpxEnabled",
        true,
        true,
        BooleanFlag
    ),

    /**
     * Off only through a stored false-reading remote value; with the key absent from Remote Config
     * it stays on.
     */
    LOCATION_GATED_CONSUMER_CHECK_IN(
        flagKey = "android_enable_location_gated_consumer_check_in",
        analyticsName = "isLocationGatedConsumerCheckInEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Checked through the same ConfigurableFlagDefaults path as every entry in this enum.
     */
    CART_REPOSITORY(
        flagKey = "android_enable_cart_repository",
        analyticsName = "isCartRepositoryEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Example: key present with false means asBoolean is false and containsKey is true, so
     * isEnabled returns false.
     */
    BOOK_CLASS_LIST_V2(
        flagKey = "android_enable_book_class_list_v2",
        analyticsName = "isBookClassListV2Enabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    BOOK_ENROLLMENT_CLASS_LIST_V2(
        flagKey = "android_enable_enrollment_class_list_v2",
        analyticsName = "isBookEnrollmentClassListV2Enabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Key absent means asBoolean is false and containsKey is false, so isEnabled returns true.
     */
    CLIENT_MILESTONES_P0(
        flagKey = "android_enable_client_milestones_p0",
        analyticsName = "isClientMilestonesP0Enabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    USE_ALL_STAFF_CACHE(
        flagKey = "android_enable_all_staff_cache",
        analyticsName = "isAllStaffCacheEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Resolved by its flagKey only; the analytics string is not looked up in Remote Config.
     */
    MPNS_NOTIFICATIONS(
        flagKey = "android_enable_mpns_notifications",
        analyticsName = "isNotificationsV2Enabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    NOTIFICATIONS_REMINDER_V1(
        flagKey = "android_enable_notifications_reminder_v1",
        analyticsName = "isNotificationsReminderV1Enabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Each read calls FirebaseRemoteConfig.getInstance, so the value reflects whatever that
     * instance currently serves.
     */
    CLASS_DETAIL_HEADER_UPDATE(
        flagKey = "android_enable_class_details_header_update",
        analyticsName = "isClassDetailHeaderUpdateEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    MULTI_LOCATION_SELECTION_P0(
        flagKey = "android_enable_multi_location_selection_drawer",
        analyticsName = "isMultiLocationSelectionDrawerEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Remote value true gives true; no other remote value can turn it on beyond the release
     * default it already has.
     */
    CROSS_REGIONAL_WAITLIST(
        flagKey = "android_enable_cross_regional_waitlist",
        analyticsName = "isCrossRegionalWaitlistEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    APP_SETTINGS_V2(
        flagKey = "android_enable_app_settings_v2",
        analyticsName = "isAppSettingsV2Enabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    PERFORMANCE_METRICS_INTRODUCTION(
        flagKey = "android_enable_performance_metrics_introduction",
        analyticsName = "isPerformanceMetricsIntroductionEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Both defaults are false, so isEnabled is false in all builds regardless of Remote Config.
     */
    DALRONO_CARTING_APPT_P0(
        flagKey = "android_enable_dalrono_carting_appt_p0",
        analyticsName = "isConsPlatCartingApptP0Enabled",
        debugDefaultValue = false,
        releaseDefaultValue = false,
        BooleanFlag
    ),

    /**
     * Enabled unless a false-reading value is stored under this key.
     */
    CLASS_QUICK_BOOK_FROM_CART_REPOSITORY(
        flagKey = "android_enable_class_quick_book_from_cart_repository",
        analyticsName = "isClassQuickBookFromCartRepositoryEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    PAYNOW(
        flagKey = "android_enable_paynow_payment_method",
        analyticsName = "isPayNowEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Release default false, so isEnabled stays false whatever the remote value; the debug default
     * of true does not change that result.
     */
    WECHAT(
        "android_enable_wechat_payment_method",
        "isWeChatPayEnabled",
        true,
        false,
        BooleanFlag
    ),

    CART_REPOSITORY_APPT(
        flagKey = "android_enable_cart_repository_appointments",
        analyticsName = "isCartRepositoryAppointmentEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Same rule as the other enabled entries: a missing key keeps it on, a stored false turns it
     * off.
     */
    BRANDED_WEB_DEEP_LINK_PARAMETERS(
        flagKey = "android_enable_branded_web_deep_link_parameters",
        analyticsName = "isBrandedWebDeepLinkParametersEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    PLAY_INSTALL_REFERRER(
        flagKey = "android_enable_play_install_referrer",
        analyticsName = "isPlayInstallReferrerEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * isEnabled here goes through the same boolean resolution as the rest; there is no per-entry
     * override.
     */
    ENABLE_CLICK_TO_CANCEL_FTC(
        flagKey = "android_enable_click_to_cancel_ftc_v78040",
        analyticsName = "isClickToCancelFtcEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Its flagType is RegionList, yet isEnabled still takes the boolean path; a stored value that
     * asBoolean cannot read lands in the IllegalArgumentException catch and yields true.
     */
    FTC_ENABLED_REGIONS(
        flagKey = "ftc_enabled_regions_v78040",
        analyticsName = "ftcEnabledRegions",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        RegionList()
    ),

    /**
     * Release default false, so it is off in every build and Remote Config is never read for it.
     */
    CLIENT_STATISTICS_API(
        flagKey = "android_enable_client_statistics_api",
        analyticsName = "IsClientStatisticsApiEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = false,
        BooleanFlag
    ),

    APPOINTMENT_TYPES_CONNECT_V4(
        flagKey = "android_enable_appointment_types_connect_v4",
        analyticsName = "isAppointmentTypesConnectV4Enabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    REMOVE_PRIVACY_POLICY(
        flagKey = "android_enable_remove_privacy_policy",
        analyticsName = "isRemovePrivacyPolicyEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * isFtcAuditLogEnabled requires this entry, ProductFlags.FTC_AUDIT_LOGS_SCREENSHOT_CAPTURE and
     * a US country code all to be true.
     */
    FTC_AUDIT_LOG(
        flagKey = "android_enable_ftc_audit_log_screenshot_capture_v78040",
        analyticsName = "isFtcAuditLogScreenshotCaptureEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Release default true; a stored false-reading value under this key turns it off.
     */
    FTC_TOKEN_DELEGATION_FOR_SCOPES(
        flagKey = "android_enable_token_delegation_for_scopes_v78040",
        analyticsName = "isTokenDelegationForScopesEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    APPOINTMENT_ADD_ONS_V1(
        flagKey = "android_enable_appointment_addons_v1",
        analyticsName = "isAppointmentAddOnsV1Enabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * Both defaults are false, so isEnabled returns false without a Remote Config read.
     */
    APPOINTMENT_ADD_ONS_V2(
        flagKey = "android_enable_appointment_addons_v2",
        analyticsName = "isAppointmentAddOnsV2Enabled",
        debugDefaultValue = false,
        releaseDefaultValue = false,
        BooleanFlag
    ),

    /**
     * Turned off only by a stored remote value that does not read as true.
     */
    ENABLE_SERVICE_FEE_LOGIC(
        flagKey = "android_enable_service_fee_logic",
        analyticsName = "isServiceFeeLogicEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    ),

    /**
     * The semicolon after this last entry ends the entry list so the enum can declare members
     * below.
     */
    MBSALES_HEADER_CHANGE(
        flagKey = "android_enable_mb_sales_header_change",
        analyticsName = "isHeaderChangeEnabled",
        debugDefaultValue = true,
        releaseDefaultValue = true,
        BooleanFlag
    );

    /**
     * Always null: the shared helper serves no int values for ConfigurableFlag entries.
     */
    override val intValue: Int?
        get() = ConfigurableFlagDefaults.getIntValueDefault(this)
    /**
     * Getter, not a stored value, so each read runs isEnabledDefault again against the current
     * Remote Config.
     */
    override val isEnabled: Boolean
        get() = ConfigurableFlagDefaults.isEnabledDefault(this)
}
