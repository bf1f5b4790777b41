/*
 * Defines the fixed vocabulary used for analytics: attribute keys, flow names, event names, event
 * labels, origins and screen views. Each constant is built once from a literal, through the
 * formatter from the ag package that suits its group, and is then handed out through a read-only
 * getter. Callers take the constant that matches what they describe and pass it on with their own
 * values. Nothing in this file sends or records events. Screens also holds the one mutable value,
 * the current breadcrumb route, which starts at the App screen and changes only through
 * setCurrentRoute.
 */
package analytics

import ag.AttributeKeys
import ag.CheckoutColumnScope
import ag.FlowFormatter
import ag.LabelFormatter
import ag.OriginFormatter
import ag.ScreenFormatter
import breadcrumb.BreadcrumbScreen
import java.util.Locale

/**
 * Namespace object whose only direct member with behavior is appRegionKey. Its nested objects are
 * separate singletons, each initialized on first access, so reading from Origin does not run the
 * initializers of Screens or any other group.
 */
object Analytics {
  /**
   * Built once when Analytics itself is first initialized. The literal goes to AttributeKeys.Key
   * as written; no formatter is called here, unlike the string constants in FlowName, EventName,
   * EventLabel and Origin.
   */
  private val APP_REGION_KEY = AttributeKeys.Key("appRegion")

  /**
   * Public read-only view of the private key. Each read hands back the same stored instance rather
   * than building a new Key.
   */
  val appRegionKey: AttributeKeys.Key
    get() = APP_REGION_KEY

  /**
   * Attribute keys that accompany events. Each key is a private AttributeKeys.Key built from a
   * literal name and exposed through a camelCase getter. Adding a key means adding both, because
   * the private field alone cannot be reached from outside this object.
   */
  object AttributeKey {
    /**
     * The literals are the exact names handed to AttributeKeys.Key, usually the camelCase form of
     * the constant name (IS_FAVORITE gives "isFavorite"). Editing a literal therefore changes the
     * name under which callers' values are attached.
     */
    private val IS_FAVORITE = AttributeKeys.Key("isFavorite")
    private val NUMBER_OF_GYMS_DISPLAYED = AttributeKeys.Key("numberOfGymsDisplayed")
    private val TOTAL_NUMBER_OF_GYMS = AttributeKeys.Key("totalNumberOfGyms")
    private val NUMBER_OF_GYMS_SELECTED = AttributeKeys.Key("numberOfGymsSelected")
    private val MAX_SELECTABLE_GYMS = AttributeKeys.Key("maxSelectableGyms")
    private val NUMBER_OF_FAVORITES = AttributeKeys.Key("numberOfFavorites")
    private val IS_LOCATION_USAGE_AUTHORIZED = AttributeKeys.Key("isLocationUsageAuthorized")
    private val IS_BOOKING_FOR_OTHER = AttributeKeys.Key("isBookingForOther")
    private val IS_NOTES_SUBMITTED = AttributeKeys.Key("isNotesSubmitted")
    private val CART_ID = AttributeKeys.Key("cartId")
    private val CLIENT_ID = AttributeKeys.Key("clientId")
    private val LOCATION_ID = AttributeKeys.Key("locationId")
    private val COUNTRY = AttributeKeys.Key("country")
    private val NUMBER_OF_ITEMS = AttributeKeys.Key("numberOfItems")
    private val NUMBER_OF_PAYMENT_METHODS = AttributeKeys.Key("numberOfPaymentMethods")
    private val PAYMENT_METHODS = AttributeKeys.Key("paymentMethods")
    private val CART_TOTAL = AttributeKeys.Key("cartTotal")
    private val NUMBER_OF_DAYS_FROM_TODAY = AttributeKeys.Key("numberOfDaysFromToday")
    private val DAY_OF_WEEK = AttributeKeys.Key("dayOfWeek")
    private val IS_ALL_STAFF = AttributeKeys.Key("isAllStaff")
    private val NUMBER_OF_SELECTED_STAFF = AttributeKeys.Key("numberOfSelectedStaff")
    private val NUMBER_OF_AVAILABLE_STAFF = AttributeKeys.Key("numberOfAvailableStaff")
    private val NUMBER_OF_FAMILY_MEMBERS = AttributeKeys.Key("numberOfFamilyMembers")
    private val NUMBER_OF_AVAILABLE_ADD_ONS = AttributeKeys.Key("numberOfAvailableAddOns")
    private val IS_DEPENDENT = AttributeKeys.Key("isDependent")
    private val IS_CONTRACT_PURCHASE = AttributeKeys.Key("isContractPurchase")
    private val INDEX_OF_CARD = AttributeKeys.Key("indexOfCard")
    private val IS_ACHIEVED = AttributeKeys.Key("isAchieved")
    private val NAME_OF_CARD = AttributeKeys.Key("nameOfCard")
    private val IS_NEW_ACHIEVEMENT = AttributeKeys.Key("isNewAchievement")
    private val LINK = AttributeKeys.Key("link")
    private val PAYMENT_METHOD = AttributeKeys.Key("paymentMethod")
    private val PAYMENT_INTENT_ID = AttributeKeys.Key("paymentIntentId")
    private val IS_FROM_POLLING_PAYMENT_FLOW = AttributeKeys.Key("isFromPollingPaymentFlow")
    private val STEP = AttributeKeys.Key("step")
    private val RESULT = AttributeKeys.Key("result")
    private val INTENT_STATUS = AttributeKeys.Key("intentStatus")
    private val ERROR_MESSAGE = AttributeKeys.Key("errorMessage")
    private val RETRY_COUNT = AttributeKeys.Key("retryCount")
    private val NUMBER_OF_SUBSCRIBED_LOCATIONS = AttributeKeys.Key("numberOfSubscribedLocations")
    private val GYM_ID = AttributeKeys.Key("gymId")
    private val NOTIFICATIONS_MAP = AttributeKeys.Key("notificationsMap")
    private val NOTIFICATION_CATEGORY = AttributeKeys.Key("notificationCategory")
    private val ACTION = AttributeKeys.Key("action")
    private val USER_ID = AttributeKeys.Key("userId")
    private val RECORD_ID = AttributeKeys.Key("recordId")
    private val ORDER_ID = AttributeKeys.Key("orderId")
    private val CONTRACT_ID = AttributeKeys.Key("contractId")
    private val STUDIO_ID = AttributeKeys.Key("studioId")
    private val PRE_SIGNED_URL = AttributeKeys.Key("preSignedUrl")
    private val REFERRER = AttributeKeys.Key("referrer")
    /**
     * These three literals are snake_case ("utm_campaign", "utm_source", "utm_medium"), while
     * every other literal in this object is camelCase. Their getters utmCampaign, utmSource and
     * utmMedium do not spell the literal, so anything that matches keys by name must use the
     * literal, not the getter name.
     */
    private val UTM_CAMPAIGN = AttributeKeys.Key("utm_campaign")
    private val UTM_SOURCE = AttributeKeys.Key("utm_source")
    private val UTM_MEDIUM = AttributeKeys.Key("utm_medium")
    private val BOOKED_FROM_REFERRAL = AttributeKeys.Key("bookedFromReferral")
    private val CAMPAIGN = AttributeKeys.Key("campaign")
    private val SERVICE_FEE_MAP = AttributeKeys.Key("serviceFeeMap")
    private val SERVICE_FEE_TOTAL_AMOUNT = AttributeKeys.Key("serviceFeeTotalAmount")
    private val ERROR_TYPE = AttributeKeys.Key("errorType")

    /**
     * Each getter returns its stored Key, so two reads of one property give the same instance. The
     * getters need not follow the field order: contractId comes after campaign here, though its
     * field sits after orderId.
     */
    val isFavorite: AttributeKeys.Key
      get() = IS_FAVORITE
    val numberOfGymsDisplayed: AttributeKeys.Key
      get() = NUMBER_OF_GYMS_DISPLAYED
    val totalNumberOfGyms: AttributeKeys.Key
      get() = TOTAL_NUMBER_OF_GYMS
    val numberOfGymsSelected: AttributeKeys.Key
      get() = NUMBER_OF_GYMS_SELECTED
    val maxSelectableGyms: AttributeKeys.Key
      get() = MAX_SELECTABLE_GYMS
    val numberOfFavorites: AttributeKeys.Key
      get() = NUMBER_OF_FAVORITES
    val isLocationUsageAuthorized: AttributeKeys.Key
      get() = IS_LOCATION_USAGE_AUTHORIZED
    val isBookingForOther: AttributeKeys.Key
      get() = IS_BOOKING_FOR_OTHER
    val isNotesSubmitted: AttributeKeys.Key
      get() = IS_NOTES_SUBMITTED
    val cartId: AttributeKeys.Key
      get() = CART_ID
    val clientId: AttributeKeys.Key
      get() = CLIENT_ID
    val locationId: AttributeKeys.Key
      get() = LOCATION_ID
    val country: AttributeKeys.Key
      get() = COUNTRY
    val numberOfItems: AttributeKeys.Key
      get() = NUMBER_OF_ITEMS
    val numberOfPaymentMethods: AttributeKeys.Key
      get() = NUMBER_OF_PAYMENT_METHODS
    val paymentMethods: AttributeKeys.Key
      get() = PAYMENT_METHODS
    val cartTotal: AttributeKeys.Key
      get() = CART_TOTAL
    val numberOfDaysFromToday: AttributeKeys.Key
      get() = NUMBER_OF_DAYS_FROM_TODAY
    val dayOfWeek: AttributeKeys.Key
      get() = DAY_OF_WEEK
    val isAllStaff: AttributeKeys.Key
      get() = IS_ALL_STAFF
    val numberOfSelectedStaff: AttributeKeys.Key
      get() = NUMBER_OF_SELECTED_STAFF
    val numberOfAvailableStaff: AttributeKeys.Key
      get() = NUMBER_OF_AVAILABLE_STAFF
    val numberOfFamilyMembers: AttributeKeys.Key
      get() = NUMBER_OF_FAMILY_MEMBERS
    val numberOfAvailableAddOns: AttributeKeys.Key
      get() = NUMBER_OF_AVAILABLE_ADD_ONS
    val isDependent: AttributeKeys.Key
      get() = IS_DEPENDENT
    val isContractPurchase: AttributeKeys.Key
      get() = IS_CONTRACT_PURCHASE
    val indexOfCard: AttributeKeys.Key
      get() = INDEX_OF_CARD
    val isAchieved: AttributeKeys.Key
      get() = IS_ACHIEVED
    val nameOfCard: AttributeKeys.Key
      get() = NAME_OF_CARD
    val isNewAchievement: AttributeKeys.Key
      get() = IS_NEW_ACHIEVEMENT
    val link: AttributeKeys.Key
      get() = LINK
    val paymentMethod: AttributeKeys.Key
      get() = PAYMENT_METHOD
    val paymentIntentId: AttributeKeys.Key
      get() = PAYMENT_INTENT_ID
    val isFromPollingPaymentFlow: AttributeKeys.Key
      get() = IS_FROM_POLLING_PAYMENT_FLOW
    val step: AttributeKeys.Key
      get() = STEP
    val result: AttributeKeys.Key
      get() = RESULT
    val intentStatus: AttributeKeys.Key
      get() = INTENT_STATUS
    val errorMessage: AttributeKeys.Key
      get() = ERROR_MESSAGE
    val retryCount: AttributeKeys.Key
      get() = RETRY_COUNT
    val numberOfSubscribedLocations: AttributeKeys.Key
      get() = NUMBER_OF_SUBSCRIBED_LOCATIONS
    val gymId: AttributeKeys.Key
      get() = GYM_ID
    val notificationsMap: AttributeKeys.Key
      get() = NOTIFICATIONS_MAP
    val notificationCategory: AttributeKeys.Key
      get() = NOTIFICATION_CATEGORY
    val userId: AttributeKeys.Key
      get() = USER_ID
    val recordId: AttributeKeys.Key
      get() = RECORD_ID
    val orderId: AttributeKeys.Key
      get() = ORDER_ID
    val studioId: AttributeKeys.Key
      get() = STUDIO_ID
    val preSignedUrl: AttributeKeys.Key
      get() = PRE_SIGNED_URL
    val referrer: AttributeKeys.Key
      get() = REFERRER
    val utmCampaign: AttributeKeys.Key
      get() = UTM_CAMPAIGN
    val utmSource: AttributeKeys.Key
      get() = UTM_SOURCE
    val utmMedium: AttributeKeys.Key
      get() = UTM_MEDIUM
    val bookedFromReferral: AttributeKeys.Key
      get() = BOOKED_FROM_REFERRAL
    val campaign: AttributeKeys.Key
      get() = CAMPAIGN
    val contractId: AttributeKeys.Key
      get() = CONTRACT_ID
    val serviceFeeMap: AttributeKeys.Key
      get() = SERVICE_FEE_MAP
    val serviceFeeTotalAmount: AttributeKeys.Key
      get() = SERVICE_FEE_TOTAL_AMOUNT
    val errorType: AttributeKeys.Key
      get() = ERROR_TYPE
  }

  /**
   * Names of the flows an event belongs to. Most literals are kebab-case and go through
   * FlowFormatter.format once, when this object is first touched. The getters then expose only the
   * formatted string.
   */
  object FlowName {
    /**
     * The stored value is whatever FlowFormatter.format returns for "class-booking". Code that
     * compares flow names should read classBooking rather than repeat the literal, because the two
     * need not be equal.
     */
    private val CLASS_BOOKING = FlowFormatter.format("class-booking")
    private val CART_CHECKOUT = FlowFormatter.format("cart-checkout")
    private val APPOINTMENT_BOOKING = FlowFormatter.format("appointment-booking")
    private val CLIENT_PROFILE = FlowFormatter.format("client-profile")
    private val WAITLIST_BOOKING = FlowFormatter.format("waitlist-booking")
    private val SELECT_LOCATION = FlowFormatter.format("select-location")
    private val SELECT_MULTI_LOCATION = FlowFormatter.format("select-multi-location")
    private val STAFF_DETAIL = FlowFormatter.format("staff-detail")
    private val PROMO = FlowFormatter.format("promo")
    private val TAB_NAVIGATION = FlowFormatter.format("tab-navigation")
    private val VIDEO = FlowFormatter.format("video")
    private val SELECT_DATE = FlowFormatter.format("select-date")
    private val FAMILY_ACCOUNTS = FlowFormatter.format("family-accounts")
    private val FILTER_STAFF = FlowFormatter.format("filter-staff")
    private val SHARE_VISIT = FlowFormatter.format("share-visit")
    private val ADD_TO_CALENDAR = FlowFormatter.format("add-to-calendar")
    private val SELECT_PRICING_OPTION = FlowFormatter.format("select-pricing-option")
    private val AUTHORIZATION = FlowFormatter.format("authorization")
    private val MILESTONES = FlowFormatter.format("milestones")
    private val SHARE_MILESTONE = FlowFormatter.format("share-milestone")
    private val APP_LAUNCH = FlowFormatter.format("app-launch")
    private val APP_INSTALL = FlowFormatter.format("app-install")
    private val WEB_LINK = FlowFormatter.format("web-link")
    private val MORE = FlowFormatter.format("more")
    private val NOTIFICATIONS = FlowFormatter.format("notifications")
    private val NOTIFICATIONS_REQUEST = FlowFormatter.format("notifications-request")
    private val APPOINTMENT_ADD_ONS = FlowFormatter.format("appointment-add-ons")
    private val SELECT_PAYMENT_METHOD = LabelFormatter.format("Select payment method")
    private val REFRESH_TOKEN_DELEGATION = FlowFormatter.format("refresh-token-delegation")
    private val CLASS_SEARCH = FlowFormatter.format("class-search")
    private val SELECTION = FlowFormatter.format("selection")
    private val GENERAL = FlowFormatter.format("general")

    /**
     * Returns the string formatted at initialization, so repeated reads do no formatting work and
     * always agree with each other.
     */
    val classBooking: String
      get() = CLASS_BOOKING
    val cartCheckout: String
      get() = CART_CHECKOUT
    val appointmentBooking: String
      get() = APPOINTMENT_BOOKING
    val clientProfile: String
      get() = CLIENT_PROFILE
    val waitlistBooking: String
      get() = WAITLIST_BOOKING
    val selectLocation: String
      get() = SELECT_LOCATION
    val selectMultiLocation: String
      get() = SELECT_MULTI_LOCATION
    val staffDetail: String
      get() = STAFF_DETAIL
    val promo: String
      get() = PROMO
    val tabNavigation: String
      get() = TAB_NAVIGATION
    val video: String
      get() = VIDEO
    val selectDate: String
      get() = SELECT_DATE
    val familyAccounts: String
      get() = FAMILY_ACCOUNTS
    val filterStaff: String
      get() = FILTER_STAFF
    val shareVisit: String
      get() = SHARE_VISIT
    val addToCalendar: String
      get() = ADD_TO_CALENDAR
    val selectPricingOption: String
      get() = SELECT_PRICING_OPTION
    val authorization: String
      get() = AUTHORIZATION
    val milestones: String
      get() = MILESTONES
    val shareMilestone: String
      get() = SHARE_MILESTONE
    val appLaunch: String
      get() = APP_LAUNCH
    val appInstall: String
      get() = APP_INSTALL
    val webLink: String
      get() = WEB_LINK
    val more: String
      get() = MORE
    val notifications: String
      get() = NOTIFICATIONS
    val notificationsRequest: String
      get() = NOTIFICATIONS_REQUEST
    val appointmentAddOns: String
      get() = APPOINTMENT_ADD_ONS
    val refreshTokenDelegation: String
      get() = REFRESH_TOKEN_DELEGATION
    val classSearch: String
      get() = CLASS_SEARCH
    val selection: String
      get() = SELECTION
    val general: String
      get() = GENERAL
  }

  /**
   * Names of the actions being reported, from plain gestures such as tap and long-press to token
   * and screenshot-archive steps. Every literal here goes through CheckoutColumnScope.format,
   * whatever flow the action belongs to, and the getters return that formatted result.
   */
  object EventName {
    private val TAP = CheckoutColumnScope.format("tap")
    private val LONG_PRESS = CheckoutColumnScope.format("long-press")
    private val BOOK = CheckoutColumnScope.format("book")
    private val REQUEST = CheckoutColumnScope.format("request")
    private val CANCEL = CheckoutColumnScope.format("cancel")
    private val LATE_CANCEL = CheckoutColumnScope.format("late-cancel")
    private val SELECT = CheckoutColumnScope.format("select")
    private val FAVORITE = CheckoutColumnScope.format("favorite")
    private val UNFAVORITE = CheckoutColumnScope.format("unfavorite")
    private val SAVE = CheckoutColumnScope.format("save")
    private val SELECT_SEARCH_RESULT = CheckoutColumnScope.format("select-search-result")
    private val USE_MY_LOCATION = CheckoutColumnScope.format("use-my-location")
    /**
     * Same literal as the cart-checkout flow in FlowName, but passed through a different
     * formatter. EventName.cartCheckout and FlowName.cartCheckout are therefore separate constants
     * and should not be swapped for one another.
     */
    private val CART_CHECKOUT = CheckoutColumnScope.format("cart-checkout")
    private val REQUEST_ACCESS_TOKEN = CheckoutColumnScope.format("request-access-token")
    private val REMOVE_ACCESS_TOKEN = CheckoutColumnScope.format("remove-access-token")
    private val USE_ACCESS_TOKEN = CheckoutColumnScope.format("use-access-token")
    private val USE_REFRESH_TOKEN = CheckoutColumnScope.format("use-refresh-token")
    private val TOKEN_DELEGATION = CheckoutColumnScope.format("token-delegation")
    private val CAPTURE_SCREENSHOT = CheckoutColumnScope.format("capture-screenshot")
    private val FETCH_PRESIGNED_URL = CheckoutColumnScope.format("fetch-presigned-url")
    private val GENERATE_ARCHIVE = CheckoutColumnScope.format("generate-archive")
    private val UPLOAD_SCREENSHOTS_ARCHIVE = CheckoutColumnScope.format("upload-screenshots-archive")
    private val CONFIRM_CONTRACT_STATUS = CheckoutColumnScope.format("confirm-contract-status")

    /**
     * Getters expose only the formatted names; the raw kebab-case literals are not kept anywhere
     * in this object.
     */
    val tap: String
      get() = TAP
    val longPress: String
      get() = LONG_PRESS
    val book: String
      get() = BOOK
    val request: String
      get() = REQUEST
    val cancel: String
      get() = CANCEL
    val lateCancel: String
      get() = LATE_CANCEL
    val select: String
      get() = SELECT
    val favorite: String
      get() = FAVORITE
    val unfavorite: String
      get() = UNFAVORITE
    val save: String
      get() = SAVE
    val selectSearchResult: String
      get() = SELECT_SEARCH_RESULT
    val useMyLocation: String
      get() = USE_MY_LOCATION
    val cartCheckout: String
      get() = CART_CHECKOUT
    val requestAccessToken: String
      get() = REQUEST_ACCESS_TOKEN
    val removeAccessToken: String
      get() = REMOVE_ACCESS_TOKEN
    val useAccessToken: String
      get() = USE_ACCESS_TOKEN
    val useRefreshToken: String
      get() = USE_REFRESH_TOKEN
    val tokenDelegation: String
      get() = TOKEN_DELEGATION
    val captureScreenshot: String
      get() = CAPTURE_SCREENSHOT
    val fetchPresignedUrl: String
      get() = FETCH_PRESIGNED_URL
    val generateArchive: String
      get() = GENERATE_ARCHIVE
    val uploadScreenshotsArchive: String
      get() = UPLOAD_SCREENSHOTS_ARCHIVE
    /**
     * Last event name. A new one needs a private field built with CheckoutColumnScope.format and a
     * matching getter, like the entries above.
     */
    val confirmContractStatus: String
      get() = CONFIRM_CONTRACT_STATUS
  }

  /**
   * Readable labels attached to events, mostly title-style text with spaces rather than
   * kebab-case. Each label goes through LabelFormatter.format once. The same formatter builds the
   * name half of every ScreenView, so a label here and a screen name can start from identical text
   * ("Select Location", "Cart").
   */
  object EventLabel {
    private val BOOK_APPOINTMENT = LabelFormatter.format("Book Appointment")
    private val REQUEST_APPOINTMENT = LabelFormatter.format("Request Appointment")
    private val CANCEL_APPOINTMENT = LabelFormatter.format("Cancel Appointment")
    private val SHARE_VISIT = LabelFormatter.format("Share Visit")
    private val BOOK_CLASS = LabelFormatter.format("Book Class")
    private val CANCEL_CLASS = LabelFormatter.format("Cancel Class")
    private val CART = LabelFormatter.format("Cart")
    private val CHECKIN_CLIENT_TO_CLASS = LabelFormatter.format("Checkin Client to Class")
    private val EDIT_CLIENT_PROFILE = LabelFormatter.format("Edit Client Profile")
    private val SELECT_LOCATION = LabelFormatter.format("Select Location")
    private val SELECT_MULTI_LOCATION = LabelFormatter.format("Select Multi-Location")
    private val SWITCH_LOCATIONS_TO_BOOK = LabelFormatter.format("Switch Locations to Book")
    private val FAVORITE_LOCATION = LabelFormatter.format("Favorite Location")
    private val LOCATION_SEARCH_RESULT = LabelFormatter.format("Location Search Result")
    private val USE_CURRENT_LOCATION = LabelFormatter.format("Use Current Location")
    private val SELECT_DATE = LabelFormatter.format("Select Date")
    private val SELECT_FAMILY_MEMBER = LabelFormatter.format("Select Family Member")
    private val FILTER_STAFF = LabelFormatter.format("Filter Staff")
    private val ADD_TO_CALENDAR = LabelFormatter.format("Add to calendar")
    private val AUTHORIZATION = LabelFormatter.format("Authorization")
    private val SHARE_MILESTONE = LabelFormatter.format("Share Milestone")
    private val APP_LAUNCH = LabelFormatter.format("App Launch")
    private val APP_INSTALL = LabelFormatter.format("App Install")
    /**
     * Unlike the labels above, these two literals are single CamelCase words with no spaces.
     * LabelFormatter receives them exactly as written.
     */
    private val STRIPE_POLLING_TASK = LabelFormatter.format("StripePollingTask")
    private val STRIPE_WEB_VIEW_CHECKOUT = LabelFormatter.format("StripeWebViewCheckout")
    private val SAVING_NOTIFICATIONS_PREFERENCES =
      LabelFormatter.format("Saving Notifications Preferences")

    private val FTC_AUDIT_LOG = LabelFormatter.format("FTCAuditLog")

    private val SELECT_PAYMENT_METHOD = LabelFormatter.format("Select payment method")
    private val CART_COMPLETE_BUTTON = LabelFormatter.format("Cart Complete Button")
    private val ERROR = LabelFormatter.format("Error")
    private val SELECTION = LabelFormatter.format("Selection")

    /**
     * Getters follow the field order above and return the LabelFormatter output stored at
     * initialization.
     */
    val bookAppointment: String
      get() = BOOK_APPOINTMENT
    val requestAppointment: String
      get() = REQUEST_APPOINTMENT
    val cancelAppointment: String
      get() = CANCEL_APPOINTMENT
    val shareVisit: String
      get() = SHARE_VISIT
    val bookClass: String
      get() = BOOK_CLASS
    val cancelClass: String
      get() = CANCEL_CLASS
    val cart: String
      get() = CART
    val checkinClientToClass: String
      get() = CHECKIN_CLIENT_TO_CLASS
    val editClientProfile: String
      get() = EDIT_CLIENT_PROFILE
    val selectLocation: String
      get() = SELECT_LOCATION
    val selectMultiLocation: String
      get() = SELECT_MULTI_LOCATION
    val switchLocationsToBook: String
      get() = SWITCH_LOCATIONS_TO_BOOK
    val favoriteLocation: String
      get() = FAVORITE_LOCATION
    val locationSearchResult: String
      get() = LOCATION_SEARCH_RESULT
    val useCurrentLocation: String
      get() = USE_CURRENT_LOCATION
    val selectDate: String
      get() = SELECT_DATE
    val selectFamilyMember: String
      get() = SELECT_FAMILY_MEMBER
    val filterStaff: String
      get() = FILTER_STAFF
    val addToCalendar: String
      get() = ADD_TO_CALENDAR
    val authorization: String
      get() = AUTHORIZATION
    val shareMilestone: String
      get() = SHARE_MILESTONE
    val appLaunch: String
      get() = APP_LAUNCH
    val appInstall: String
      get() = APP_INSTALL
    val stripePollingTask: String
      get() = STRIPE_POLLING_TASK
    val stripeWebViewCheckout: String
      get() = STRIPE_WEB_VIEW_CHECKOUT
    val savingNotificationsPreferences: String
      get() = SAVING_NOTIFICATIONS_PREFERENCES
    val ftcAuditLog: String
      get() = FTC_AUDIT_LOG
    val selectPaymentMethod: String
      get() = SELECT_PAYMENT_METHOD
    val cartCompleteButton: String
      get() = CART_COMPLETE_BUTTON
    val error: String
      get() = ERROR
    val selection: String
      get() = SELECTION
  }

  /**
   * Where an action or screen was reached from: app screens, launch and install, links, and
   * several kinds of notification. Each literal goes through OriginFormatter.format once. Several
   * literals repeat text used elsewhere (home, more, video, schedule), but an origin string should
   * not be taken for the screen id of the same name.
   */
  object Origin {
    private val CLASS_DETAILS = OriginFormatter.format("class-details")
    private val SCHEDULE = OriginFormatter.format("schedule")
    private val LOGIN = OriginFormatter.format("login")
    private val APPOINTMENT_TIMES = OriginFormatter.format("appointment-times")
    private val APPOINTMENT_DETAILS = OriginFormatter.format("appointment-details")
    private val HOME = OriginFormatter.format("home")
    private val MORE = OriginFormatter.format("more")
    private val VIRTUAL_WELLNESS = OriginFormatter.format("virtual-wellness")
    private val MENU = OriginFormatter.format("menu")
    private val PROFILE = OriginFormatter.format("profile")
    private val VIDEO = OriginFormatter.format("video")
    private val BUY = OriginFormatter.format("buy")
    /**
     * "app-launch" also appears as a flow name, an event label source and a screen. Each copy is
     * formatted by its own formatter and kept as its own constant.
     */
    private val APP_LAUNCH = OriginFormatter.format("app-launch")
    private val APP = OriginFormatter.format("app")
    private val DEEP_LINK = OriginFormatter.format("deep-link")
    private val DEXUS_AUTH_SERVICE = OriginFormatter.format("dexus-auth-service")
    private val MILESTONES = OriginFormatter.format("milestones")
    private val MILESTONE_DETAILS = OriginFormatter.format("milestone-details")
    private val RECENT_MILESTONES = OriginFormatter.format("recent-milestones")
    private val MANUAL = OriginFormatter.format("manual")
    private val CHECK_IN_NOTIFICATION = OriginFormatter.format("check-in-notification")
    private val SOCIAL_PUSH_NOTIFICATION = OriginFormatter.format("social-push-notification")
    private val REVIEW_NOTIFICATION = OriginFormatter.format("review-notification")
    private val TRANSACTIONAL_PUSH_NOTIFICATION =
      OriginFormatter.format("transactional-push-notification")
    private val PAYMENT_FLOW = OriginFormatter.format("payment-flow")
    private val SETTINGS = OriginFormatter.format("settings")
    private val FIRST_TIME = OriginFormatter.format("first-time")
    private val REMINDER = OriginFormatter.format("reminder")
    private val REFERRAL = OriginFormatter.format("referral")

    /**
     * Getters return the OriginFormatter output stored above; callers never see the raw literal.
     */
    val classDetails: String
      get() = CLASS_DETAILS
    val schedule: String
      get() = SCHEDULE
    val login: String
      get() = LOGIN
    val appointmentTimes: String
      get() = APPOINTMENT_TIMES
    val appointmentDetails: String
      get() = APPOINTMENT_DETAILS
    val home: String
      get() = HOME
    val more: String
      get() = MORE
    val virtualWellness: String
      get() = VIRTUAL_WELLNESS
    val menu: String
      get() = MENU
    val profile: String
      get() = PROFILE
    val video: String
      get() = VIDEO
    val buy: String
      get() = BUY
    val appLaunch: String
      get() = APP_LAUNCH
    val app: String
      get() = APP
    val deepLink: String
      get() = DEEP_LINK
    val dexusAuthService: String
      get() = DEXUS_AUTH_SERVICE
    val milestones: String
      get() = MILESTONES
    val milestoneDetails: String
      get() = MILESTONE_DETAILS
    val recentMilestones: String
      get() = RECENT_MILESTONES
    val manual: String
      get() = MANUAL
    val checkInNotification: String
      get() = CHECK_IN_NOTIFICATION
    val socialPushNotification: String
      get() = SOCIAL_PUSH_NOTIFICATION
    val reviewNotification: String
      get() = REVIEW_NOTIFICATION
    val transactionalPushNotification: String
      get() = TRANSACTIONAL_PUSH_NOTIFICATION
    val paymentFlow: String
      get() = PAYMENT_FLOW
    val settings: String
      get() = SETTINGS
    val firstTime: String
      get() = FIRST_TIME
    val reminder: String
      get() = REMINDER
    val referral: String
      get() = REFERRAL
  }

  /**
   * Pairs a display name with a screen id, both already formatted. The constructor is private, so
   * every instance comes from Factory, which runs the name through LabelFormatter and the screen
   * through ScreenFormatter. As a data class, two views are equal only when both formatted strings
   * match. The three Select Location views in Screens share a name but differ by screen, so they
   * are not equal.
   */
  data class ScreenView private constructor(val name: String, val screen: String) {
    /**
     * A named companion, so calls read ScreenView.Factory.fromName or ScreenView.Factory.create.
     * Both paths end in create.
     */
    companion object Factory {
      // Derives the screen id from the name: lower-cased, trimmed, spaces turned into dashes.
      fun fromName(name: String): ScreenView {
        val screen = name.lowercase(Locale.ROOT).trim().replace(" ", "-")
        // The original, untrimmed name is passed on, so the label keeps its case and spacing and
        // only the screen id is normalized. For "Go To Date" the label input is "Go To Date" and
        // the screen input is "go-to-date".
        return create(name, screen)
      }

      /**
       * Used directly when the screen id should not be derived from the name. For example,
       * "Virtual Wellness" gets the screen "video". The screen text is used as given, with no
       * lower-casing or dash replacement before ScreenFormatter.
       */
      fun create(name: String, screen: String): ScreenView {
        // Both formatters run here. Every Screens entry calls Factory during that object's
        // initialization, so this runs once per constant, not per read.
        return ScreenView(LabelFormatter.format(name), ScreenFormatter.format(screen))
      }
    }
  }

  /**
   * Catalogue of screen views built at initialization, plus the current breadcrumb route. Entries
   * use fromName when the derived id fits and create when the id must differ from the name.
   * Property initializers run top to bottom, and currentRoute reads APP. APP must therefore stay
   * declared above currentRoute, or it would still be null when read.
   */
  object Screens {
    /**
     * fromName("Home") derives the screen input "home", while the label input stays "Home".
     */
    private val HOME = ScreenView.Factory.fromName("Home")
    private val SCHEDULE = ScreenView.Factory.fromName("Schedule")
    private val BUY = ScreenView.Factory.fromName("Buy")
    /**
     * fromName would have derived "virtual-wellness"; create keeps the screen as "video" instead.
     */
    private val VIRTUAL_WELLNESS = ScreenView.Factory.create("Virtual Wellness", "video")
    private val CLIENT_PROFILE = ScreenView.Factory.create("Client Profile", "profile")
    private val EDIT_CLIENT_PROFILE =
      ScreenView.Factory.create("Edit Client Profile", "profile-edit")
    private val MORE = ScreenView.Factory.fromName("More")
    private val MENU = ScreenView.Factory.create("Menu", "menu")
    private val CLASS_DETAILS = ScreenView.Factory.create("Class Details", "class-details")
    private val APPOINTMENT_DETAILS = ScreenView.Factory.fromName("Appointment Details")
    private val STAFF_DETAIL = ScreenView.Factory.fromName("Staff Detail")
    private val VIDEO_DETAIL = ScreenView.Factory.fromName("Video Detail")
    /**
     * The three Select Location views share the label input "Select Location" and differ only in
     * screen (quick-view, list-view, map-view), so each is a distinct, unequal ScreenView.
     */
    private val SELECT_LOCATION_QUICK_VIEW =
      ScreenView.Factory.create("Select Location", "quick-view")
    private val SELECT_LOCATION_LIST_VIEW =
      ScreenView.Factory.create("Select Location", "list-view")
    private val SELECT_LOCATION_MAP_VIEW = ScreenView.Factory.create("Select Location", "map-view")
    private val LOCATION_SEARCH = ScreenView.Factory.create("Location Search", "search")
    private val SELECT_MULTI_LOCATION =
      ScreenView.Factory.create("Select Multi-Location", "multi-location-view")
    /**
     * fromName would derive "switch-locations-to-book"; create keeps the screen as
     * "switch-locations-and-book".
     */
    private val SWITCH_LOCATIONS_TO_BOOK = ScreenView.Factory.create("Switch Locations to Book", "switch-locations-and-book")
    private val PROMO = ScreenView.Factory.fromName("Promo")
    private val PROMO_LINK = ScreenView.Factory.fromName("Promo Link")
    private val PROMO_CAPTION = ScreenView.Factory.fromName("Promo Caption")
    /**
     * Shares the screen text "promo" with PROMO, since fromName("Promo") also derives "promo". The
     * two views differ only by name.
     */
    private val PROMO_LONG_PRESS = ScreenView.Factory.create("Promo Long Press", "promo")
    /**
     * The cart screen id is "cart-checkout", the same text as the cart-checkout flow and event
     * literals, not the "cart" that fromName would derive.
     */
    private val CART = ScreenView.Factory.create("Cart", "cart-checkout")
    private val FAMILY_ACCOUNTS = ScreenView.Factory.create("Family Accounts", "family-accounts")
    private val DIALOG = ScreenView.Factory.create("Dialog", "dialog")
    private val BOTTOM_SHEET = ScreenView.Factory.create("Bottom Sheet", "bottom-sheet")
    private val SELECT_PRICING_OPTION = ScreenView.Factory.fromName("Select Pricing Option")
    private val APP = ScreenView.Factory.fromName("App")
    private val LOGIN = ScreenView.Factory.fromName("Login")
    private val HORIZONTAL_CALENDAR = ScreenView.Factory.fromName("Horizontal Calendar")
    private val APPOINTMENT_BOOKABLE_TIMES =
      ScreenView.Factory.fromName("Appointment Bookable Times")
    private val GO_TO_DATE = ScreenView.Factory.fromName("Go To Date")
    private val GO_TO_WEEK = ScreenView.Factory.fromName("Go To Week")
    private val MILESTONES = ScreenView.Factory.fromName("Milestones")
    private val MILESTONE_DETAILS = ScreenView.Factory.fromName("Milestone Details")
    private val APP_LAUNCH = ScreenView.Factory.create("App Launch", "app-launch")
    private val WEB_LINK = ScreenView.Factory.create("Web Link", "web-link")
    private val CLIENT_ID_CARD = ScreenView.Factory.fromName("Client Id Card")
    private val SETTINGS = ScreenView.Factory.fromName("Settings")
    private val CONTACT_US = ScreenView.Factory.fromName("Contact Us")
    private val PERKVILLE = ScreenView.Factory.fromName("Perkville")
    private val RECENT_NOTIFICATIONS = ScreenView.Factory.fromName("Recent Notifications")
    private val REVIEWS = ScreenView.Factory.fromName("Reviews")
    private val HELP_CENTER = ScreenView.Factory.fromName("Help Center")
    private val GIVE_US_FEEDBACK = ScreenView.Factory.fromName("Give Us Feedback")
    /**
     * fromName("Sign in") gives "sign-in". Names with lower-case words derive the same way as
     * title-case ones, because the whole string is lower-cased first.
     */
    private val SIGN_IN = ScreenView.Factory.fromName("Sign in")
    private val SIGN_OUT = ScreenView.Factory.fromName("Sign out")
    private val CREATE_ACCOUNT = ScreenView.Factory.fromName("Create Account")
    private val STRIPE_WEB_CHECKOUT_SCREEN =
      ScreenView.Factory.fromName("Stripe web checkout screen")
    private val NOTIFICATIONS_PREFERENCES =
      ScreenView.Factory.fromName("Notifications Preferences")
    private val NOTIFICATIONS_LOCATIONS = ScreenView.Factory.fromName("Notifications Locations")
    /**
     * create gives the two notification request screens the short ids "first-time" and "reminder".
     * These match the literals of the firstTime and reminder origins, though each goes through its
     * own formatter.
     */
    private val NOTIFICATIONS_REQUEST_FIRST_TIME =
      ScreenView.Factory.create("Notifications Request First Time", "first-time")
    private val NOTIFICATIONS_REQUEST_REMINDER =
      ScreenView.Factory.create("Notifications Request Reminder", "reminder")
    private val OKAY_ALLOW = ScreenView.Factory.fromName("Okay Allow")
    private val GO_TO_SETTINGS = ScreenView.Factory.fromName("Go to settings")
    private val DISMISS = ScreenView.Factory.fromName("Dismiss")
    private val CALL_BUTTON = ScreenView.Factory.fromName("Call button")

    /**
     * Getters hand back the shared ScreenView instances built above. An equality check against one
     * of them compares both formatted fields, not identity.
     */
    val home: ScreenView
      get() = HOME
    val schedule: ScreenView
      get() = SCHEDULE
    val buy: ScreenView
      get() = BUY
    val virtualWellness: ScreenView
      get() = VIRTUAL_WELLNESS
    val clientProfile: ScreenView
      get() = CLIENT_PROFILE
    val editClientProfile: ScreenView
      get() = EDIT_CLIENT_PROFILE
    val more: ScreenView
      get() = MORE
    val menu: ScreenView
      get() = MENU
    val classDetails: ScreenView
      get() = CLASS_DETAILS
    val appointmentDetails: ScreenView
      get() = APPOINTMENT_DETAILS
    val staffDetail: ScreenView
      get() = STAFF_DETAIL
    val videoDetail: ScreenView
      get() = VIDEO_DETAIL
    val selectLocationQuickView: ScreenView
      get() = SELECT_LOCATION_QUICK_VIEW
    val selectLocationListView: ScreenView
      get() = SELECT_LOCATION_LIST_VIEW
    val selectLocationMapView: ScreenView
      get() = SELECT_LOCATION_MAP_VIEW
    val locationSearch: ScreenView
      get() = LOCATION_SEARCH
    val selectMultiLocation: ScreenView
      get() = SELECT_MULTI_LOCATION
    val switchLocationsToBook: ScreenView
      get() = SWITCH_LOCATIONS_TO_BOOK
    val promo: ScreenView
      get() = PROMO
    val promoLink: ScreenView
      get() = PROMO_LINK
    val promoCaption: ScreenView
      get() = PROMO_CAPTION
    val promoLongPress: ScreenView
      get() = PROMO_LONG_PRESS
    val cart: ScreenView
      get() = CART
    val familyAccounts: ScreenView
      get() = FAMILY_ACCOUNTS
    val dialog: ScreenView
      get() = DIALOG
    val bottomSheet: ScreenView
      get() = BOTTOM_SHEET
    val selectPricingOption: ScreenView
      get() = SELECT_PRICING_OPTION
    val app: ScreenView
      get() = APP
    val login: ScreenView
      get() = LOGIN
    val horizontalCalendar: ScreenView
      get() = HORIZONTAL_CALENDAR
    val appointmentBookableTimes: ScreenView
      get() = APPOINTMENT_BOOKABLE_TIMES
    val goToDate: ScreenView
      get() = GO_TO_DATE
    val goToWeek: ScreenView
      get() = GO_TO_WEEK
    val milestones: ScreenView
      get() = MILESTONES
    val milestoneDetails: ScreenView
      get() = MILESTONE_DETAILS
    val appLaunch: ScreenView
      get() = APP_LAUNCH
    val webLink: ScreenView
      get() = WEB_LINK
    val clientIdCard: ScreenView
      get() = CLIENT_ID_CARD
    val settings: ScreenView
      get() = SETTINGS
    val contactUs: ScreenView
      get() = CONTACT_US
    val perkville: ScreenView
      get() = PERKVILLE
    val recentNotifications: ScreenView
      get() = RECENT_NOTIFICATIONS
    val reviews: ScreenView
      get() = REVIEWS
    val helpCenter: ScreenView
      get() = HELP_CENTER
    val giveUsFeedback: ScreenView
      get() = GIVE_US_FEEDBACK
    val signIn: ScreenView
      get() = SIGN_IN
    val signOut: ScreenView
      get() = SIGN_OUT
    val createAccount: ScreenView
      get() = CREATE_ACCOUNT
    val stripeWebCheckoutScreen: ScreenView
      get() = STRIPE_WEB_CHECKOUT_SCREEN
    val notificationsPreferences: ScreenView
      get() = NOTIFICATIONS_PREFERENCES
    val notificationsLocations: ScreenView
      get() = NOTIFICATIONS_LOCATIONS
    val notificationsRequestFirstTime: ScreenView
      get() = NOTIFICATIONS_REQUEST_FIRST_TIME
    val notificationsRequestReminder: ScreenView
      get() = NOTIFICATIONS_REQUEST_REMINDER
    val okayAllow: ScreenView
      get() = OKAY_ALLOW
    val goToSettings: ScreenView
      get() = GO_TO_SETTINGS
    val dismiss: ScreenView
      get() = DISMISS
    val callButton: ScreenView
      get() = CALL_BUTTON

    /** The screen of the last screen view logged; App until one is. */
    @Volatile
    private var currentRoute = BreadcrumbScreen(APP.screen)

    fun currentRoute(): BreadcrumbScreen = currentRoute

    /**
     * Replaces the route outright. No history is kept, so the previous value is lost, and with
     * concurrent callers the last write to land is the one that stays.
     */
    fun setCurrentRoute(screen: BreadcrumbScreen) {
      currentRoute = screen
    }
  }
}
