package app.ext

import android.annotation.SuppressLint
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.math.ln
import kotlin.math.pow

/**
 * Reified T keeps generic type arguments for Gson. Any serialization error returns null.
 */
inline fun <reified T> T.toJsonOrNull(): String?{
    return try {
        Gson().toJson(this, object : TypeToken<T>() {}.type)
    }catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}
// Shortens counts of 1000 and more with a metric suffix, e.g. 1.5k
@SuppressLint("DefaultLocale")
fun Int.formatCount(def: String =""): String{
    // Zero and negative counts return def, which is empty by default.
    if(this<1){
        return def
    }
    if(this<1000){
        return this.toString()
    }
    val value = this.toDouble()
    val suffixes= charArrayOf('k','M','G','T','P','E')
    // The exponent is the number of thousands groups. For example, 1500 gives ln(1500)/ln(1000) ≈
    // 1.06, which truncates to 1, giving 1500/1000 = "1.5k". A value that rounds up to 1000.0 of
    // its group moves to the next one, so 999950 gives "1.0M".
    val exponent = (ln(value) / ln(1000.0)).toInt().let { if (value / 1000.0.pow(it) >= 999.95) it + 1 else it }
    return String.format("%.1f%c", value / 1000.0.pow(exponent), suffixes[exponent - 1])

}
