/*
 * Shows an item's description and its supported versions. The text is rendered plain or as
 * Markdown, and long text is clipped to a fixed number of lines behind a see-more toggle. bind
 * sets both parts, and bindDescription sets the text and hands off to bindLines. bindLines either
 * takes the caller's line count or measures the count after layout. updateSeeMoreButton then
 * decides whether the toggle is needed and applies expand or collapse. The expanded flag and
 * lineCount stay on the holder between binds. The listener receives toggle actions, link taps and
 * the measured line count.
 */
package app.mod.holder

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.hide
import app.ext.show
import app.install.OnItemClickListener
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import com.cytetra.mastercraft.R
import java.util.Locale

class DescriptionViewHolder(
    parent: View,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.ViewHolder(parent) {

    init {
        // The toggle flips the state. It reports code 3 with action 6 after collapsing, or with
        // action 5 after expanding.
        itemView.findViewById<TextView>(R.id.see_more_btn)
            .setOnClickListener {
                if(expanded) {
                    collapse()
                    onItemClickListener.onItemClick(3, action = 6)
                } else {
                    expand()
                    this.onItemClickListener.onItemClick(3, action = 5)
                }
            }
    }

    private var markdown: Markwon? = null
    /**
     * Holds the current toggle state. collapse and expand keep it in step with the view.
     */
    var expanded = false
    /**
     * Counts the laid-out lines of the description. A value of 0 or less means the count is
     * unknown, and bindLines then measures it.
     */
    var lineCount = 0
    private val maxCollapsedLines = 20
    /**
     * Kept so that a pending measurement can be cancelled when the holder is bound again before it
     * runs.
     */
    private var expandRunnable: Runnable? = null

    fun bind(
        description: String?,
        versions: String?,
        markdownEnabled: Boolean?,
        expanded: Boolean,
        linesCount: Int
    ) {
        bindDescription(
            description,
            markdownEnabled,
            expanded,
            linesCount
        )
        // Null or blank versions hide the row. Otherwise the string resource is formatted with the
        // versions text in the default locale.
        if (versions.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.text_view_item_versions)
                .hide()
        } else {
            itemView.findViewById<TextView>(R.id.text_view_item_versions).text = String.format(
                Locale.getDefault(),
                itemView.context.getString(R.string.item_support_versions),
                versions
            )
            itemView.findViewById<TextView>(R.id.text_view_item_versions)
                .show()
        }
    }

    fun bindDescription(
        description: String?,
        markdownEnabled: Boolean?,
        expanded: Boolean,
        linesCount: Int
    ) {
        // A blank description shows the placeholder and returns before bindLines, so the toggle is
        // not updated on this path.
        if (description.isNullOrBlank()) {
            itemView.findViewById<TextView>(R.id.text_view_item_description).text =
                itemView.context.getString(R.string.placeholder_item_desc)
            return
        }

        // Null counts as disabled, so Markdown is used only when the flag is exactly true.
        if (markdownEnabled != true) {
            itemView.findViewById<TextView>(R.id.text_view_item_description).text = description
            bindLines(expanded, linesCount)
            return
        }

        // If getMarkdown gives null, the text view is left unchanged, but bindLines still runs.
        getMarkdown()?.setMarkdown(
            itemView.findViewById<TextView>(R.id.text_view_item_description),
            description
        )
        bindLines(expanded, linesCount)
    }

    fun updateSeeMoreButton(expanded: Boolean) {
        // Text shorter than the limit is shown whole with no toggle; for example, 12 lines against
        // 20. At 20 lines or more, the count is reported as event 3 with 7, and then the requested
        // state is applied.
        if (lineCount < maxCollapsedLines) {
            expand()
            itemView.findViewById<TextView>(R.id.see_more_btn).hide()
            return
        }
        this.onItemClickListener.onItemEvent(3, 7, lineCount)
        itemView.findViewById<TextView>(R.id.see_more_btn).show()
        // The state passed in by the caller replaces the holder's own state.
        if (expanded != this.expanded) {
            this.expanded = expanded
        }
        if (this.expanded) expand() else collapse()
    }

    fun collapse() {
        // The label is wrapped in <u> and parsed as HTML so it renders underlined. The
        // one-argument fromHtml serves versions before N, which lack the flags overload.
        val htmlSeeMore = "<u>${itemView.context.getString(R.string.label_see_more)}</u>"
        itemView.findViewById<TextView>(R.id.see_more_btn).text =
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(htmlSeeMore, Html.FROM_HTML_MODE_LEGACY)
            else Html.fromHtml(htmlSeeMore)
        // Clips the text to maxCollapsedLines and ends it with an ellipsis.
        itemView.findViewById<TextView>(R.id.text_view_item_description).let { textView ->
            textView.maxLines = maxCollapsedLines
            textView.ellipsize = TextUtils.TruncateAt.END
        }
        expanded = false
    }

    fun expand() {
        val htmlSeeLess = "<u>${itemView.context.getString(R.string.label_see_less)}</u>"
        itemView.findViewById<TextView>(R.id.see_more_btn).text =
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(htmlSeeLess, Html.FROM_HTML_MODE_LEGACY)
            else Html.fromHtml(htmlSeeLess)
        // Int.MAX_VALUE removes the line limit so the full text shows.
        itemView.findViewById<TextView>(R.id.text_view_item_description).maxLines = Int.MAX_VALUE
        expanded = true
    }

    private fun getMarkdown(): Markwon? {
        if (itemView.context == null) {
            return null
        }
        // Markwon is built once per holder and reused on later binds. Tapped links are not opened
        // by Markwon; they are sent to the listener as code 3, with the link passed as the item.
        if (markdown == null) {
            markdown = Markwon.builder(itemView.context)
                .usePlugin(StrikethroughPlugin.create())
                .usePlugin(object : AbstractMarkwonPlugin() {
                    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                        builder.linkResolver { view, link ->
                            if (itemView.context != null) {
                                onItemClickListener.onItemClick(3, item = link)
                            }
                        }
                        super.configureConfiguration(builder)
                    }
                })
                .build()
            return markdown
        }
        return markdown
    }

    /**
     * lineCount always ends up equal to count, so a caller passing 0 or less forces a new
     * measurement.
     */
    fun bindLines(expanded: Boolean, count: Int) {
        if (count != lineCount) {
            lineCount = count
        }
        // Without a known line count, measure it once the text has been laid out
        if (lineCount <= 0)
        {
            itemView.findViewById<TextView>(R.id.text_view_item_description)
                .apply {
                    // Cancels any earlier pending measurement, so only the latest bind updates the
                    // toggle.
                    this.removeCallbacks(expandRunnable)
                    expandRunnable = Runnable {
                        this@DescriptionViewHolder.lineCount =
                            itemView.findViewById<TextView>(R.id.text_view_item_description).lineCount
                        updateSeeMoreButton(expanded)
                    }
                    // Reads the count after a 500 ms delay, because a TextView reports 0 lines
                    // until it has been laid out.
                    this.postDelayed(expandRunnable, 500)
                }
        } else {
            updateSeeMoreButton(expanded)
        }
    }

    companion object Factory {
        /**
         * Inflates the description layout without attaching it to the parent.
         */
        fun create(
            parent: ViewGroup,
            onItemClickListener: OnItemClickListener
        ): DescriptionViewHolder {
            return DescriptionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.view_holder_mod_detail_description_section,
                        parent,
                        false
                    ),
                onItemClickListener
            )
        }
    }

}
