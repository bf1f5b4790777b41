/*
 * Converts ClientRanksResponse to and from JSON with Moshi, handing each field to a delegate
 * adapter fetched from the Moshi instance at construction. Reading walks the object's keys once
 * and matches them against a fixed option list. A repeated key keeps its last value, and an absent
 * key stays null. Writing puts out both keys in a fixed order.
 */
package com.galrelor.fitmetrix.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ClientRanksResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ClientRanksResponse>() {
    /**
     * selectName returns each key's position in this list, so reordering these strings changes
     * which branch below handles each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("clientRanks", "pagingInfo")

    private val clientRanksAdapter: JsonAdapter<List<ClientRank>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ClientRank::class.java), emptySet(), "clientRanks")

    private val pagingInfoAdapter: JsonAdapter<PagingInfo> = moshi.adapter(PagingInfo::class.java, emptySet(), "pagingInfo")

    override fun fromJson(reader: JsonReader): ClientRanksResponse {
        reader.beginObject()
        var clientRanks: List<ClientRank>? = null
        var pagingInfo: PagingInfo? = null
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> clientRanks = clientRanksAdapter.fromJson(reader)
                1 -> pagingInfo = pagingInfoAdapter.fromJson(reader)
                -1 -> {
                    // An unrecognized key yields -1; both its name and its value must be consumed,
                    // or the next hasNext or selectName would read the wrong token.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        return ClientRanksResponse(
            clientRanks = clientRanks,
            pagingInfo = pagingInfo
        )
    }

    override fun toJson(writer: JsonWriter, value: ClientRanksResponse?) {
        // A null value is rejected here rather than written as JSON null.
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("clientRanks")
        clientRanksAdapter.toJson(writer, value.clientRanks)
        writer.name("pagingInfo")
        pagingInfoAdapter.toJson(writer, value.pagingInfo)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("ClientRanksResponse")
        append(')')
    }
}
