package app.ext

import org.json.JSONObject

/** Null-safe reads of a JSON object: the value under the key, or the default when it is missing or null. */
fun optString(json: JSONObject, key: String, def: String?): String? =
    if (json.isNull(key)) def else json.optString(key, def)

fun optInt(json: JSONObject, key: String, def: Int?): Int? =
    if (json.isNull(key)) def else json.optString(key).toIntOrNull() ?: def

fun optLong(json: JSONObject, key: String, def: Long?): Long? =
    if (json.isNull(key)) def else json.optString(key).toLongOrNull() ?: def

fun optObject(json: JSONObject, key: String): Any? = if (json.isNull(key)) null else json.opt(key)

fun JSONObject.getStringOrNull(key: String): String? = optString(this, key, null)

fun JSONObject.getIntOrNull(key: String): Int? = optInt(this, key, null)

fun JSONObject.optNumber(key: String): Number? = opt(key) as? Number ?: optString(key).toLongOrNull()
