/*
 * Draws one request row with the creator's avatar and name, title, body, counts, category label
 * and state badge. Taps on the body or the creator go to the shared click listener. bind stores
 * the model for clicks and writes each view only when its shown value differs, so rebinding a
 * recycled row with the same data changes little. The avatarUrl and type fields cache the last
 * image load and category label.
 */
package app.screen.request

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.image.ImageBindings
import app.install.OnItemClickListener
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CategoryModel
import com.cytetra.mastercraft.repository.model.RequestModel
import com.cytetra.mastercraft.repository.model.stateStr
import app.session.UserSession
import app.ext.formatCount
import java.util.Locale

class RequestViewHolder(parent: View, private val glideRequests: RequestManager,
                        private val onItemClickListener: OnItemClickListener):
    RecyclerView.ViewHolder(parent), View.OnClickListener{

    /**
     * Last bound request, passed to the click listener. It is null until the first bind, and a tap
     * before then reports null.
     */
    private var model: RequestModel? = null
    /**
     * Avatar URL last given to the image loader; binding the same URL again skips the reload.
     */
    private var avatarUrl: String? = null
    /**
     * Type whose category label is shown. The starting value of -1 makes the first bind build the
     * label, unless the model's type is also -1.
     */
    private var type = -1

    init {
        itemView.findViewById<RelativeLayout>(R.id.layout_content).setOnClickListener(this)
        itemView.findViewById<RelativeLayout>(R.id.layout_avatar).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.text_view_creator_name).setOnClickListener(this)
    }

    fun bind(model: RequestModel) {
        this.model = model
        if(avatarUrl != model.createdBy.avatar){
            ImageBindings.helper.loadUrl(glideRequests, model.createdBy.avatar, itemView.findViewById<ImageView>(R.id.image_view_avatar))
            avatarUrl = model.createdBy.avatar
        }
        val creatorName = model.createdBy.displayName
        if(creatorName != itemView.findViewById<TextView>(R.id.text_view_creator_name).text)
            itemView.findViewById<TextView>(R.id.text_view_creator_name).text = model.createdBy.displayName
        // capitalize uppercases the first character for the default locale, so "fix roof" shows as
        // "Fix roof".
        val title = model.title.capitalize(Locale.getDefault())
        if(itemView.findViewById<TextView>(R.id.text_view_request_title).text != title)
            itemView.findViewById<TextView>(R.id.text_view_request_title).text = title
        val content = model.text
        if(itemView.findViewById<TextView>(R.id.text_view_request_body).text != content)
            itemView.findViewById<TextView>(R.id.text_view_request_body).text = content
        val offerCount = model.commentNum.formatCount()
        if(itemView.findViewById<TextView>(R.id.text_view_offer_num).text != offerCount)
            itemView.findViewById<TextView>(R.id.text_view_offer_num).text = offerCount
        bindFollowerCount(model.followerNum)
        // The category label is rebuilt only when the type changes. A type that is missing from
        // the session's categories shows the "Other" fallback.
        if(type != model.type){
            type = model.type
            val category = UserSession.current().categories.firstOrNull{ it.id == model.type }
                ?: CategoryModel(0, "Other", R.drawable.ic_accept, R.color.text_dark
            )
            // Fills the row's label string with the category name through String.format in the
            // default locale.
            itemView.findViewById<TextView>(R.id.text_view_request_type).text =
                String.format(Locale.getDefault(), itemView.context.getString(R.string.label_request_type_item), category.name)
        }
        // The badge is updated only when the state text changes. State 1 gets
        // background_state_process_0_5, and any other state gets background_state_done_0_5.
        if(itemView.findViewById<TextView>(R.id.text_view_request_state).text != model.stateStr()) {
            itemView.findViewById<TextView>(R.id.text_view_request_state).text = model.stateStr()
            itemView.findViewById<TextView>(R.id.text_view_request_state).setBackgroundResource(
                if(model.state == 1)
                    R.drawable.background_state_process_0_5
                else
                    R.drawable.background_state_done_0_5)
        }
    }

    /**
     * Writes the formatted follower count into text_view_total_offer_for_request, and skips the
     * write when the text already matches.
     */
    private fun bindFollowerCount(followerNum: Int) {
        val followerNumText = followerNum.formatCount()
        if(itemView.findViewById<TextView>(R.id.text_view_total_offer_for_request).text != followerNumText)
            itemView.findViewById<TextView>(R.id.text_view_total_offer_for_request).text = followerNumText
    }

    /**
     * adapterPosition is read when the click happens, so it can be RecyclerView.NO_POSITION while
     * the row is being removed.
     */
    override fun onClick(v: View?) {
        when(v?.id){

            // 2: request body clicked
            R.id.layout_content -> onItemClickListener.onItemClick(null, adapterPosition, model,
                2
            )
            // 3: request creator clicked
            R.id.layout_avatar, R.id.text_view_creator_name -> {
                onItemClickListener.onItemClick(null, adapterPosition, model, 3)
            }

        }
    }

    companion object ViewHolderFactory{

        fun create(parent: ViewGroup, glideRequests: RequestManager,
                   onItemClickListener: OnItemClickListener): RequestViewHolder {
            // Inflates with attachToRoot false so that RecyclerView attaches the view itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_holder_request_item, parent, false)
            return RequestViewHolder(
                view, glideRequests, onItemClickListener
            )
        }

    }

}
