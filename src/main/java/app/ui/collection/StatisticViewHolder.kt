package app.ui.collection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ext.formatCount
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R

/**
 * Like, share, get and item counters. All four areas send event 3 with their view id.
 */
class StatisticViewHolder(
    parent: View,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent), View.OnClickListener {

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClickListener: OnItemClickListener
        ): StatisticViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.view_holder_collection_detail_statistic,
                parent,
                false
            )
            return StatisticViewHolder(view, onItemClickListener)
        }
    }

    init {
        itemView.findViewById<RelativeLayout>(R.id.layout_like).setOnClickListener(this)
        itemView.findViewById<RelativeLayout>(R.id.layout_hate).setOnClickListener(this)
        itemView.findViewById<RelativeLayout>(R.id.layout_share).setOnClickListener(this)
        itemView.findViewById<RelativeLayout>(R.id.layout_comment).setOnClickListener(this)
    }

    fun bindStatistics(
        collectionId: Long?,
        isPublic: Boolean,
        liked: Boolean,
        likeCount: Int,
        shareCount: Int,
        getCount: Int,
        itemCount: Int,
    ) {
        // Like, share and get are full opacity only with a collection id, a public collection and
        // at least one item. For example, collectionId 42, isPublic true and itemCount 0 give 0.4.
        setActionsEnabled(collectionId != null && isPublic && itemCount >= 1)

        itemView.findViewById<TextView>(R.id.tv_like).text =
            likeCount.formatCount("_")

        itemView.findViewById<TextView>(R.id.tv_hate).text =
            shareCount.formatCount("_")

        itemView.findViewById<TextView>(R.id.tv_share).text =
            getCount.formatCount("_")

        itemView.findViewById<TextView>(R.id.tv_comment).text =
            itemCount.formatCount("_")

        val imgLike = itemView.findViewById<ImageView>(R.id.img_like)
        imgLike.setImageDrawable(
            ContextCompat.getDrawable(
                itemView.context, if (liked) R.drawable.ic_heart_filled
                else R.drawable.ic_heart
            )
        )

        itemView.findViewById<RelativeLayout>(R.id.layout_comment).run {
            // The items area is dimmed by count alone, with no check on the id or public state.
            alpha = if (itemCount > 0) 1f else 0.4f
        }
    }

    /**
     * This changes only alpha. Click listeners stay attached, so dimmed areas still send event 3.
     * The items area is left untouched.
     */
    fun setActionsEnabled(enabled: Boolean) {
        val opacity = if (enabled) 1f else 0.4f
        itemView.findViewById<RelativeLayout>(R.id.layout_like).alpha = opacity
        itemView.findViewById<RelativeLayout>(R.id.layout_share).alpha = opacity
        itemView.findViewById<RelativeLayout>(R.id.layout_hate).alpha = opacity
    }

    override fun onClick(view: View?) {
        onItemClickListener.onItemEvent(3, view?.id ?: View.NO_ID)
    }

}
