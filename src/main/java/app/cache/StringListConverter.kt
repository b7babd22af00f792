/*
 * Room converter storing a List<String> as one JSON text column and parsing it back; a null list
 * maps to null.
 */
package app.cache

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringListConverter {
    /**
     * Created on first conversion, then reused for every later call.
     */
    private val gson by lazy { Gson() }

    @TypeConverter
    fun toJson(list: List<String>?): String? {
        if (list == null) return null
        return gson.toJson(list)  // List<String> → JSON
    }

    @TypeConverter
    fun fromJson(json: String?): List<String>? {
        if (json == null) return null
        // The TypeToken subclass carries the List<String> type, which plain generics lose at
        // runtime.
        val type = object : TypeToken<List<String>>() {}.type
        return gson.fromJson(json, type) // JSON → List<String>
    }
}
