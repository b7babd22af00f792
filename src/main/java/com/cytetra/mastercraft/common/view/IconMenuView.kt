package com.cytetra.mastercraft.common.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytetra.mastercraft.R
import app.ext.hide
import app.ext.show
import ids.ResourceIds
import com.cytetra.mastercraft.R.styleable as StyleableIds

class IconMenuView(context: Context, attrs: AttributeSet): RelativeLayout(context, attrs) {

    init {
        initAttributes(context, attrs)
    }

    /**
     * Attributes are read by position in StyleableIds.IconMenuView, so these indexes must follow
     * that array's order.
     */
    fun initAttributes(context: Context, attrs: AttributeSet) {
        var a: TypedArray? = null
        // Any failure is only printed, leaving the view partly bound. finally recycles the
        // TypedArray once, even on failure.
        try {
            a = context.theme.obtainStyledAttributes(attrs, StyleableIds.IconMenuView, 0, 0)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with this as root attaches the layout's children here, so v is this view.
            val v = inflater.inflate(R.layout.view_icon_menu, this)
            // attribute indexes: 4 text, 3 icon, 1 color, 2 last item, 0 badge count
            val text = a.getString(4) ?: ""
            val icon = a.getDrawable(3)
            // Used when the color attribute is unset. It tints both the text and the icon.
            val color = a.getColor(1, ContextCompat.getColor(context, R.color.text_dark_80))
            val isLast = a.getBoolean(2, false)
            val badgeCount = a.getInteger(0, 0)
            v.findViewById<TextView>(ResourceIds.textId).text = text
            v.findViewById<TextView>(ResourceIds.textId).setTextColor(color)
            v.findViewById<ImageView>(ResourceIds.iconId).setImageDrawable(icon)
            // SRC_IN recolors only the icon's non-transparent pixels.
            v.findViewById<ImageView>(ResourceIds.iconId).setColorFilter(color, PorterDuff.Mode.SRC_IN)
            // Only visibility depends on the count. Zero or negative hides the badge.
            if(badgeCount > 0) v.findViewById<View>(ResourceIds.viewBadge).show() else v.findViewById<View>(ResourceIds.viewBadge).hide()
            // When not last, the divider keeps the visibility set in the layout.
            if(isLast) v.findViewById<View>(ResourceIds.divider).hide()
        } catch (ex: Exception){
            ex.printStackTrace()
        } finally {
            a?.recycle()
        }
    }

    /**
     * Does nothing if the layout has no badge view.
     */
    fun setBadgeCount( badgeCount: Int) {
        if(badgeCount > 0) findViewById<View>(ResourceIds.viewBadge)?.show()
        else findViewById<View>(ResourceIds.viewBadge)?.hide()
    }

}
