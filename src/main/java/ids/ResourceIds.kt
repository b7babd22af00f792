package ids

import com.cytetra.mastercraft.R

/** The names some screens give the views of their layouts. */
object ResourceIds {
    const val textId = R.id.text_view_menu
    const val iconId = R.id.image_view_menu
    const val viewBadge = R.id.view_badge
    const val divider = R.id.divider
    const val buttonClose = R.id.button_close
    const val iconPublicState = R.id.icon_public_state
    const val optionAddItem = R.id.option_add_item
    const val optionDelete = R.id.option_delete
    const val optionPublicState = R.id.option_public_state
    const val optionRename = R.id.option_rename
    const val optionReport = R.id.option_report
    const val optionShare = R.id.option_share
    const val textCollectionName = R.id.text_collection_name
    const val textPublicState = R.id.text_public_state
    const val checkBoxPublic = R.id.checkbox_public
    const val editTextSearch = R.id.edit_text_search
    const val imageViewClearSearchInput = R.id.image_view_clear_search_input
    const val imageViewFilter = R.id.image_view_filter
    const val inputCollectionName = R.id.edit_text_collection_name
    const val layoutEmpty = R.id.layout_empty
    const val layoutPlaceholder = R.id.layout_placeholder
    const val listItem = R.id.list_item
    const val swipeRefreshLayout = R.id.swipe_refresh_layout
}
