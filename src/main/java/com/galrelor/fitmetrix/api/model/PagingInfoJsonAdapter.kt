/*
 * Reads and writes PagingInfo as a JSON object of four integer fields, using one Int adapter from
 * Moshi for every field. Reading reports two kinds of failure. A key present with a JSON null
 * fails at once, while a key that never appears fails only after the whole object is consumed.
 * Unknown keys are skipped, and a repeated key keeps its last value. Writing puts out the four
 * keys in declaration order.
 */
package com.galrelor.fitmetrix.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PagingInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PagingInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pageNumber", "pageSize", "totalResults", "totalPages")

    /**
     * Every field is an Int, so this single adapter is shared by all four.
     */
    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pageNumber")

    override fun fromJson(reader: JsonReader): PagingInfo {
        // The locals start null so that, after the loop, null means the key never appeared; for
        // example, {"pageSize":10} leaves pageNumber null, and building the result throws for it.
        var pageNumber: Int? = null
        var pageSize: Int? = null
        var totalResults: Int? = null
        var totalPages: Int? = null
        reader.beginObject()
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    // A literal null, as in "pageNumber": null, throws here instead of counting as
                    // a missing key.
                    pageNumber = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber", "pageNumber", reader)
                }
                1 -> {
                    pageSize = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize", "pageSize", reader)
                }
                2 -> {
                    totalResults = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalResults", "totalResults", reader)
                }
                3 -> {
                    totalPages = integerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPages", "totalPages", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // These checks run after endObject in declaration order, so the first absent field in that
        // order is the one reported.
        return PagingInfo(
            pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "pageNumber", reader),
            pageSize = pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader),
            totalResults = totalResults ?: throw Util.missingProperty("totalResults", "totalResults", reader),
            totalPages = totalPages ?: throw Util.missingProperty("totalPages", "totalPages", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PagingInfo?) {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("pageNumber")
        integerAdapter.toJson(writer, value.pageNumber)
        writer.name("pageSize")
        integerAdapter.toJson(writer, value.pageSize)
        writer.name("totalResults")
        integerAdapter.toJson(writer, value.totalResults)
        writer.name("totalPages")
        integerAdapter.toJson(writer, value.totalPages)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(")
        append("PagingInfo")
        append(')')
    }
}
