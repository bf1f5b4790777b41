package storage

import android.content.Context
import com.galrelor.domain.dataModels.GiftCard
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weldaza.fma.Application

/**
 * The gift cards the user has paid with, kept on the device as JSON; a card saved again under the
 * same number and site replaces the earlier one.
 */
class GiftCardStore private constructor(private val context: Context) {
    private val gson = Gson()
    private val preferences get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun getAll(): List<GiftCard> = preferences.getString(KEY, null)
        ?.let { gson.fromJson<List<GiftCard>>(it, object : TypeToken<List<GiftCard>>() {}.type) }
        ?: emptyList()

    fun save(giftCard: GiftCard) {
        val cards = getAll().filterNot { it.number == giftCard.number && it.siteID == giftCard.siteID } + giftCard
        preferences.edit().putString(KEY, gson.toJson(cards)).apply()
    }

    companion object {
        private const val PREFS = "gift_cards"
        private const val KEY = "gift_cards"

        @JvmStatic
        fun getInstance(): GiftCardStore = GiftCardStore(Application.getSharedInstance())
    }
}
