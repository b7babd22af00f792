/*
 * Renders a mod's detail page as six fixed sections, one row per entry in viewTypes, with each
 * view type mapped to its own holder. The mod, its comments and its related mods arrive through
 * separate setters. setMod redraws every row, while setComments and setRelatedMods refresh only
 * their own row, found by the position of its view type. There are no rows until a mod is set. The
 * related list's scroll state is saved when its row detaches and is handed back on the next bind.
 */
package app.mods.adapter

import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import app.install.ItemFileListener
import app.install.OnItemClickListener
import app.mod.holder.CommentSectionViewHolder
import app.mod.holder.DescriptionViewHolder
import app.mod.holder.ImagesSectionHolder
import app.mod.holder.InstallButtonsHolder
import app.mod.holder.RelatedSectionHolder
import app.mod.holder.TopSectionHolder
import com.cytetra.mastercraft.R
import com.cytetra.mastercraft.repository.model.CommentModel
import com.cytetra.mastercraft.repository.model.ModItemModel

class ModDetailAdapter(
        val glideRequests: RequestManager,
        val onItemClickListener:OnItemClickListener,
        val itemFileListener:ItemFileListener):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var mod:ModItemModel? = null
    private var expanded:Boolean = false
    private var descriptionLines = 0
    /**
     * Scroll state of the related mods list, taken from its layout manager; stays null until that
     * row first detaches.
     */
    private var layoutState: Parcelable? = null
    // view types in display order: 2 top section, 7 install buttons, 1 images, 3 description, 5 comments, 6 related mods
    private val viewTypes = arrayListOf(
            2,
            7,
            1,
            3,
            5,
            6
    )
    val relatedMods = mutableListOf<ModItemModel>()
    val comments = mutableListOf<CommentModel>()

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        // Captures the related list's scroll state on each detach so the next bind of that section
        // can pass it back to holder.bind.
        if (holder is RelatedSectionHolder) saveLayoutState(holder)
    }

    private fun saveLayoutState(holder: RecyclerView.ViewHolder){
        // A missing inner list or layout manager leaves the previously saved state untouched.
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutState = layoutManager?.onSaveInstanceState()
        }
    }

    fun setComments(list: List<CommentModel>?){
        // Null or empty input keeps the comments already shown and skips the refresh, so a later
        // empty result never clears the section.
        if(list==null || list.isEmpty())
            return
        comments.clear()
        comments.addAll(list)
        // viewTypes.indexOf(5) is 4, so only the comments row is rebound.
        notifyItemChanged(viewTypes.indexOf(5))
    }

    fun setMod(mod: ModItemModel?, expanded: Boolean, descriptionLines: Int){
        // expanded and descriptionLines are stored before the equality check, but an early return
        // skips the notify, so the description row shows them only when it is next bound.
        this.expanded = expanded
        this.descriptionLines = descriptionLines

        // Passing null while no mod is set still clears the rows, because the count stays 0.
        if(this.mod!=null && this.mod==mod)
            return

        this.mod = mod
        notifyDataSetChanged()
    }

    /**
     * Like setComments, this ignores null or empty input and keeps the current related mods.
     */
    fun setRelatedMods(list: MutableList<ModItemModel>?){
        if(list==null || list.isEmpty())
            return
        this.relatedMods.clear()
        this.relatedMods.addAll(list)
        // viewTypes.indexOf(6) is 5, the last row.
        notifyItemChanged(viewTypes.indexOf(6))
    }

    /**
     * Rows exist only once mod is non-null, which is what makes the mod!! calls in
     * onBindViewHolder hold.
     */
    override fun getItemCount(): Int  = if(mod==null) 0 else viewTypes.size

    override fun getItemViewType(position: Int): Int = viewTypes[position]

    /**
     * Lets callers run the adapter's recycle handling on a holder directly.
     */
    fun unbind(holder: RecyclerView.ViewHolder) = onViewRecycled(holder)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is ImagesSectionHolder -> holder.bindImages(mod!!.imageFiles)
            is TopSectionHolder -> holder.bindItem(mod!!)
            is InstallButtonsHolder -> holder.bindItem(mod!!)
            is DescriptionViewHolder -> holder.bind(mod!!.description, mod!!.versions, mod!!.isDescriptionMarkdown, this.expanded, this.descriptionLines)
            is CommentSectionViewHolder -> holder.setComments(comments)
            is RelatedSectionHolder-> holder.bindRelated(relatedMods, layoutState)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            1 -> ImagesSectionHolder.create(parent, glideRequests, onItemClickListener)
            2 -> TopSectionHolder.create(parent, onItemClickListener)
            7 -> InstallButtonsHolder.create(parent, itemFileListener)
            3 -> DescriptionViewHolder.create(parent, onItemClickListener)
            5 -> CommentSectionViewHolder.create(parent, glideRequests, onItemClickListener)
            6 -> RelatedSectionHolder.create(parent, glideRequests, onItemClickListener)
            else -> TopSectionHolder.create(parent, onItemClickListener)
        }
    }
}
