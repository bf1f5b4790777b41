package connect

/**
 * The user checkout buys for, by their id at the Connect user service.
 */
data class SelectedConnectUser(val connectUserId: String)
