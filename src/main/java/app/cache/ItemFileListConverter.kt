/*
 * Room converter that stores a list of ItemFile as one JSON text column and reads it back, with
 * null mapped to null both ways.
 */
package app.cache

import androidx.room.TypeConverter
import com.cytetra.mastercraft.repository.model.ItemFile
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ItemFileListConverter {
    /**
     * One Gson instance, built on the first conversion and reused afterwards.
     */
    private val gson by lazy { Gson() }

    @TypeConverter
    fun toJson(items: List<ItemFile>?): String? {
        if (items == null) return null
        return gson.toJson(items)
    }

    @TypeConverter
    fun fromJson(json: String?): List<ItemFile>? {
        if (json == null) return null
        // The anonymous TypeToken subclass keeps the element type, so Gson builds ItemFile objects
        // rather than generic maps.
        val type = object : TypeToken<List<ItemFile>>() {}.type
        return gson.fromJson(json, type)
    }
}
