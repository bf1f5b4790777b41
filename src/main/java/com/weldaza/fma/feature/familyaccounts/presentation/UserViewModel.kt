package com.weldaza.fma.feature.familyaccounts.presentation

import analytics.Analytics.EventName
import analytics.Analytics.ScreenView
import analytics.logInteraction
import analytics.logSelection
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.classes.api.SiteApi
import breadcrumb.BreadcrumbAction
import breadcrumb.BreadcrumbFeature
import breadcrumb.BreadcrumbName
import breadcrumb.BreadcrumbRegion
import breadcrumb.BreadcrumbScreen
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.FamilyAccountInteractor
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedIdentityUserId
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Whom the app acts for, shared by the screens of an activity: the signed-in user or one of their
 * family members, the members to choose from, and the events of the "switch user" control.
 */
class UserViewModel(
    private val siteApi: SiteApi,
    private val familyAccountInteractor: FamilyAccountInteractor,
    private val getSelectedIdentityUserId: GetSelectedIdentityUserId,
    private val getUserLoginStatus: GetUserLoginStatus,
) : ViewModel() {

    private val users = MutableLiveData<List<FamilyAccountUser>>(emptyList())
    private val selected = MutableLiveData<FamilyAccountUser>()
    private val owner = MutableLiveData<FamilyAccountUser>()
    private val related = MutableLiveData(false)
    private val memberName = MutableLiveData<String?>()
    private val selectedFirstName = MutableLiveData<String>()
    private val organizing = MutableLiveData(false)
    private val ready = MutableLiveData(false)
    private val addingUser = MutableLiveData(false)
    private val refresh = MutableLiveData(false)
    private val userSelection = SingleLiveEvent<Boolean>()
    private val errorEvents = SingleLiveEvent<Throwable>()
    private var clients: Map<String, SiteApi.SubscriberClientResponse> = emptyMap()
    private var loggedIn = false
    private var analyticsOrigin: String? = null
    private var analyticsBreadcrumb: String? = null
    private var loadJob: Job? = null

    val familyUsers: LiveData<List<FamilyAccountUser>> = users
    val selectedUser: LiveData<FamilyAccountUser> = selected

    /** The account owner, through whose account a selected family member is reached. */
    val linkedUser: LiveData<FamilyAccountUser> = owner
    val hasRelatedUsers: LiveData<Boolean> = related

    /** The family member bought for, or null while the user acts for themselves. */
    val selectedUserName: LiveData<String?> = memberName
    val firstName: LiveData<String> = selectedFirstName
    val isOrganizingParent: LiveData<Boolean> = organizing
    val showUserSelection: LiveData<Boolean> = userSelection
    val refreshing: LiveData<Boolean> = refresh
    val errors: LiveData<Throwable> = errorEvents
    val isLoggedIn: Boolean get() = loggedIn
    val customerId: String? get() = selectedClient()?.clientId?.toString()
    val stripeCustomerId: String? get() = selectedClient()?.stripeCustomerId

    fun isUserReady(): LiveData<Boolean> = ready

    fun isAddingUserLive(): LiveData<Boolean> = addingUser

    fun selectedIdentityUserId(): String? = selected.value?.userId?.value

    fun userFullName(): String? = selected.value?.name

    fun userEmail(): String? = selectedClient()?.email

    init {
        // The users load when the view model is made and again whenever the user signs in or out.
        viewModelScope.launch { getUserLoginStatus.observeLoginStatus().collect { reloadUsers() } }
    }

    /** The users load when the view model is made; [reloadUsers] loads them again. */
    fun loadUser() {
        if (loadJob == null) reloadUsers()
    }

    fun reloadUsers() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch { load() }
    }

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
        reloadUsers()
    }

    /** While an account is being created, the user rows show that a user is being added. */
    fun setCreatingAccount(creatingAccount: Boolean) {
        addingUser.value = creatingAccount
    }

    fun setRefreshing(refreshing: Boolean) {
        refresh.value = refreshing
    }

    fun setAnalyticsOrigin(origin: String, breadcrumb: String) {
        analyticsOrigin = origin
        analyticsBreadcrumb = breadcrumb
    }

    fun onSwitchUserClick() {
        userSelection.value = true
    }

    fun onUserSelectionShown(origin: String, breadcrumb: String) {
        setAnalyticsOrigin(origin, breadcrumb)
        logUserSelection(origin, breadcrumb, EventName.tap)
    }

    fun logSwitchUser(origin: String, screen: ScreenView) = logSelection(BreadcrumbRegion(origin), screen)

    /** Acts for the user with this id, if they are one of the family users and not disabled. */
    fun selectUser(userId: IdentityUserId, origin: String) {
        val user = users.value?.firstOrNull { it.userId == userId && !it.isDisabled } ?: return
        familyAccountInteractor.selectAccount(userId.value.takeIf { !user.isSelf })
        select(user)
        logUserSelection(origin, analyticsBreadcrumb ?: "userSelection", EventName.select)
    }

    private fun select(user: FamilyAccountUser) {
        selected.value = user
        memberName.value = user.takeIf { !it.isSelf }?.firstName
        selectedFirstName.value = user.firstName
        organizing.value = !user.isSelf
    }

    private fun selectedClient(): SiteApi.SubscriberClientResponse? = selected.value?.let { clients[it.userId.value] }

    private suspend fun load() {
        try {
            val self = getSelectedIdentityUserId.signedInUserId()
            loggedIn = self != null
            if (self == null) {
                clients = emptyMap()
                users.value = emptyList()
                related.value = false
                selected.value = null
                memberName.value = null
                owner.value = null
                selectedFirstName.value = null
                organizing.value = false
                return
            }
            val selfClient = siteApi.getSubscriberClient(null, self.value)
            val members = selfClient.relatedUserIds.orEmpty().mapNotNull { id ->
                runCatching { siteApi.getSubscriberClient(null, id) }.getOrNull()?.let { id to it }
            }
            currentCoroutineContext().ensureActive()
            familyAccountInteractor.setRelatedAccountIds(members.map { it.first }.toSet())
            clients = mapOf(self.value to selfClient) + members
            val all = listOf(selfClient.toUser(self.value, isSelf = true)) + members.map { (id, client) -> client.toUser(id, isSelf = false) }
            val chosen = familyAccountInteractor(Unit)
            owner.value = all.first()
            users.value = all
            related.value = all.size > 1
            select(all.firstOrNull { it.userId.value == chosen } ?: all.first())
            addingUser.value = false
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorEvents.value = e
        } finally {
            ready.value = true
        }
    }

    private fun logUserSelection(origin: String, breadcrumb: String, action: String) = logInteraction(
        BreadcrumbName(breadcrumb),
        BreadcrumbFeature(breadcrumb),
        BreadcrumbRegion(origin),
        BreadcrumbScreen(analyticsOrigin ?: origin),
        BreadcrumbAction(action),
    )

    private fun SiteApi.SubscriberClientResponse.toUser(userId: String, isSelf: Boolean) = FamilyAccountUser(
        userId = IdentityUserId(userId),
        firstName = firstName.orEmpty(),
        lastName = lastName.orEmpty(),
        isSelf = isSelf,
    )
}
