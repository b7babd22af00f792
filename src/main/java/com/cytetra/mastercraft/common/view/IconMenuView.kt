/*
 * Menu row view that inflates a fixed layout into itself and fills its label, tinted icon, badge
 * dot and divider from XML attributes read once at construction. setBadgeCount later toggles only
 * the badge. Both paths find children by id, so the inflated layout must contain text_view_menu,
 * image_view_menu, view_badge and divider.
 */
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

class IconMenuView(context: Context, attrs: AttributeSet): RelativeLayout(context, attrs) {

    init {
        initAttributes(context, attrs)
    }

    /**
     * Reads the IconMenuView attributes through their R.styleable indexes.
     */
    fun initAttributes(context: Context, attrs: AttributeSet) {
        // Declared outside the try so the finally block can recycle it even when inflation or a
        // lookup throws. Any such exception is printed and swallowed, which can leave the row
        // partly filled.
        var a: TypedArray? = null
        try {
            a = context.theme.obtainStyledAttributes(attrs, R.styleable.IconMenuView, 0, 0)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = inflater.inflate(R.layout.view_icon_menu, this)
            val text = a.getString(R.styleable.IconMenuView_menuText) ?: ""
            val icon = a.getDrawable(R.styleable.IconMenuView_menuIcon)
            // The label text and the icon tint share this one colour, and R.color.text_dark_80 is
            // used when the attribute is absent.
            val color = a.getColor(R.styleable.IconMenuView_menuColor, ContextCompat.getColor(context, R.color.text_dark_80))
            val isLast = a.getBoolean(R.styleable.IconMenuView_menuEndItem, false)
            val badgeCount = a.getInteger(R.styleable.IconMenuView_menuBadgeCount, 0)
            v.findViewById<TextView>(R.id.text_view_menu).text = text
            v.findViewById<TextView>(R.id.text_view_menu).setTextColor(color)
            v.findViewById<ImageView>(R.id.image_view_menu).setImageDrawable(icon)
            // SRC_IN keeps the icon's alpha shape and replaces every visible colour with the given
            // one.
            v.findViewById<ImageView>(R.id.image_view_menu).setColorFilter(color, PorterDuff.Mode.SRC_IN)
            // The badge is a plain dot, so counts of 1 and 3 look the same. A count of zero or
            // less hides it.
            if(badgeCount > 0) v.findViewById<View>(R.id.view_badge).show() else v.findViewById<View>(R.id.view_badge).hide()
            // The divider is only ever hidden here, never shown, so it keeps the layout's own
            // visibility unless this is the last item.
            if(isLast) v.findViewById<View>(R.id.divider).hide()
        } catch (ex: Exception){
            ex.printStackTrace()
        } finally {
            a?.recycle()
        }
    }

    fun setBadgeCount( badgeCount: Int) {
        if(badgeCount > 0) findViewById<View>(R.id.view_badge)?.show()
        else findViewById<View>(R.id.view_badge)?.hide()
    }

}
