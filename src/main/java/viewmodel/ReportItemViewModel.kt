/*
 * Holds the item and report type picked on the report screen and sends them with the user's text.
 * submit returns at once, without a state change, unless both are set. Otherwise it sets LOADING
 * and calls the repository in viewModelScope. It ends in DONE when the response has data.
 * Otherwise it shows an alert, using the server's message when there is one, and ends in NONE.
 */
package viewmodel

import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.base.MessageViewModel
import com.cytetra.mastercraft.repository.model.ModItemModel
import constants.ListState
import kotlinx.coroutines.launch

/** Reports an item to the server with the chosen report type and the user's message. */
class ReportItemViewModel : MessageViewModel() {

    private var item: ModItemModel? = null
    private var type: Int? = null

    fun setItem(item: ModItemModel) { this.item = item }

    fun item() = item

    fun selectType(id: Int) { type = id }

    fun selectedType() = type

    fun submit(text: String) {
        val uuid = item?.uuid ?: return
        val typeId = type ?: return
        uiState.value = ListState.LOADING
        viewModelScope.launch {
            val response = try {
                repository.createReportItem(typeId, uuid, text)
            } catch (e: Exception) {
                AnalyticsTracker.logException(e)
                null
            }
            // A thrown exception, a null response and a response without data all count as failure
            // here.
            if (response?.data == null) {
                showAlert(response?.message ?: "Have something error, please try again later!")
                uiState.value = ListState.NONE
                return@launch
            }
            uiState.value = ListState.DONE
        }
    }
}
