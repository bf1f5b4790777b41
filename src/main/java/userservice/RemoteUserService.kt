package userservice

import com.android.volley.Response
import com.galrelor.domain.UserSite

/** The Volley user service: the user's sites, and the subscriber set for a user. */
interface RemoteUserService {
    fun getSites(listener: Response.Listener<Array<UserSite>>, errorListener: Response.ErrorListener)

    fun setSubscriber(userId: Long, subscriberId: Long, listener: Response.Listener<Void>, errorListener: Response.ErrorListener)
}
