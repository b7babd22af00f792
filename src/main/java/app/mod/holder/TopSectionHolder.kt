/*
 * Shows the header row of a mod's detail page: the title, the like state, counts of comments,
 * likes and downloads, and the item's category name and icon. All four action buttons route clicks
 * through onClick to the shared listener with the tapped view's id. bindItem writes each count
 * only when its formatted value differs from the current text. updateLikeIcon keeps the last
 * applied state in the icon's tag, so rebinding an unchanged item does little view work.
 */
package app.mod.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ext.formatCount
import app.install.OnItemClickListener
import app.session.UserSession
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.ModItemModel

class TopSectionHolder(
    parent: View,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent), View.OnClickListener {

    /**
     * Click listeners are registered once per holder rather than per bind, since they do not
     * depend on the item.
     */
    init {
        itemView.findViewById<View>(R.id.shareButton).setOnClickListener(this)
        itemView.findViewById<View>(R.id.commentButton).setOnClickListener(this)
        itemView.findViewById<View>(R.id.downloadButton).setOnClickListener(this)
        itemView.findViewById<View>(R.id.likeButton).setOnClickListener(this)
    }

    fun bindItem(item: ModItemModel) {
        itemView.findViewById<TextView>(R.id.titleText).text = item.name

        // update like icon
        updateLikeIcon(item.liked)

        // update comment
        val commentCount = item.commentNum.formatCount()
        // The text is replaced only when it differs from what the view already shows; the like and
        // download counts below follow the same pattern.
        if (itemView.findViewById<TextView>(R.id.commentCountText).text != commentCount) {
            itemView.findViewById<TextView>(R.id.commentCountText).text = commentCount
        }

        // update like
        val likeCount = item.likeNum.formatCount()
        if (itemView.findViewById<TextView>(R.id.likeCountText).text != likeCount) {
            itemView.findViewById<TextView>(R.id.likeCountText).text = likeCount
        }

        // update download
        val downloadCount = item.downloadNum.formatCount()
        if (itemView.findViewById<TextView>(R.id.downloadCountText).text != downloadCount) {
            itemView.findViewById<TextView>(R.id.downloadCountText).text = downloadCount
        }

        // update category
        val categories = UserSession.current().categories

        // init category model
        categories?.find {
            // Categories are matched by id. When the session has no categories or none matches,
            // the name and icon stay as they were last bound.
            it.id == item.catId
        }?.let { category ->
            if (category.name != itemView.findViewById<TextView>(R.id.categoryNameText).text) {
                // The category name also serves as the change check for the icon and its tint.
                itemView.findViewById<TextView>(R.id.categoryNameText).text = category.name
                itemView.findViewById<ImageView>(R.id.categoryIcon).setImageDrawable(
                    ContextCompat.getDrawable(itemView.context, category.icon)
                )
                // MULTIPLY tints the icon drawable with the category's colour.
                itemView.findViewById<ImageView>(R.id.categoryIcon).setColorFilter(
                    ContextCompat.getColor(itemView.context, category.color),
                    android.graphics.PorterDuff.Mode.MULTIPLY
                )
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup, onItemClickListener: OnItemClickListener): TopSectionHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_mod_detail_top_section, parent, false)
            return TopSectionHolder(view, onItemClickListener)
        }
    }

    /**
     * The tag holds "true" or "false" from the last call, so binding a liked item twice sets the
     * drawable only once. A fresh view has no tag, so the first call always applies.
     */
    fun updateLikeIcon(liked: Boolean) {
        val likedText = liked.toString()
        if (likedText == itemView.findViewById<View>(R.id.likeIcon).tag) return
        if (liked) {
            itemView.findViewById<ImageView>(R.id.likeIcon)
                .setImageDrawable(
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_heart_filled)
                )
            itemView.findViewById<ImageView>(R.id.likeIcon)
                .setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.like),
                    android.graphics.PorterDuff.Mode.MULTIPLY
                )
            itemView.findViewById<View>(R.id.likeIcon).tag = "true"
        } else {
            itemView.findViewById<ImageView>(R.id.likeIcon)
                .setImageDrawable(
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_heart)
                )
            itemView.findViewById<ImageView>(R.id.likeIcon)
                .setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.text_dark_80),
                    android.graphics.PorterDuff.Mode.MULTIPLY
                )
            itemView.findViewById<View>(R.id.likeIcon).tag = "false"
        }
    }

    /**
     * Every button sends the same code 2 along with its own view id, so the listener tells the
     * buttons apart by id. A null view passes a null id.
     */
    override fun onClick(v: View?) {
        onItemClickListener.onItemClick(2, v?.id)
    }
}
