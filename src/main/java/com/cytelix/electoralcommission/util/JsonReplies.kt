package com.cytelix.electoralcommission.util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.lang.reflect.Type

/** The reply read as [type], or null when it is empty or not JSON of that shape: the caller shows it as a failed load. */
fun <T> Gson.fromJsonOrNull(json: String?, type: Type): T? =
    try { fromJson<T>(json, type) } catch (e: JsonSyntaxException) { null }
