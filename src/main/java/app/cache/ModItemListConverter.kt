/*
 * Room converter that turns a list of ModItemModel into JSON text and back, so a whole list fits
 * one column; null stays null.
 */
package app.cache

import androidx.room.TypeConverter
import com.cytetra.mastercraft.repository.model.ModItemModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ModItemListConverter {
    /**
     * Gson is created lazily on first use and shared by both conversions.
     */
    private val gson by lazy { Gson() }

    @TypeConverter
    fun toJson(items: List<ModItemModel>?): String? {
        if (items == null) return null
        return gson.toJson(items)
    }

    @TypeConverter
    fun fromJson(json: String?): List<ModItemModel>? {
        if (json == null) return null
        // TypeToken keeps the generic element type at runtime, letting Gson produce ModItemModel
        // instances instead of maps.
        val type = object : TypeToken<List<ModItemModel>>() {}.type
        return gson.fromJson(json, type)
    }
}
