package com.weldaza.fma.core.data.remote.model.gsonadapter

import com.google.gson.Gson
import kotlin.reflect.KClass
import okio.BufferedSource

/** Reads JSON bodies (such as error bodies) into the app's models. */
class JsonParser(private val gson: Gson) {

    /** The model the source holds; null when it is empty. */
    fun <T : Any> parse(source: BufferedSource, type: KClass<T>): T? =
        source.readUtf8().takeIf { it.isNotBlank() }?.let { gson.fromJson(it, type.java) }
}
