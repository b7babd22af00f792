package app.talmetro

import app.analytics.AnalyticsTracker
import app.base.BaseViewModel

import com.cytetra.mastercraft.repository.model.TalmeTroModel

class TalmeTroDetailViewModel : BaseViewModel() {

    private suspend fun sendLikeCollectionSuspend(
        model: TalmeTroModel,
        liked: Boolean,
        likeNum: Int
    ) {
        // Any exception from the like or unlike call is logged and treated like an empty response.
        val result = try {
            if (liked) {
                obtainCollectionApi().likeCollection(model.uuid)
            } else obtainCollectionApi().unlikeCollection(model.uuid)
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
            null
        }
        // On failure the previous like state is restored.
        if (result?.data == null) {
            // A copy is changed and set back rather than the stored collection being edited in
            // place.
            getCollection().f()?.copy()?.also {
                dispatchMessage(result?.message ?: "Have something error, please try again later!")
                // Undoes the like toggle: a failed like leaves liked false, and likeNum goes back
                // to the count passed in.
                it.liked = !liked
                it.likeNum = likeNum
                getCollection().m(it)
            }
        }
    }

    inner class UuidSetter(private val model: TalmeTroModel) : (String) -> Unit {

        override fun invoke(p1: String) {
            onUuidReceived(p1)
        }

        private fun onUuidReceived(uuid: String) {
            // The received uuid is written into the model before sharing, so the share uses it.
            model.uuid = uuid
            dispatchSendCollectionShared()
            dispatchShareCollection(model)
        }
    }

    inner class UuidSetterWithReload(
        private val model: TalmeTroModel,
        private val liked: Boolean,
        private val likeNum: Int
    ) : (String) -> Unit {

        override fun invoke(p1: String) {
            onUuidReceived(p1)
        }

        private fun onUuidReceived(uuid: String) {
            // Liking is sent only once the uuid is set, since both calls go by model.uuid.
            model.uuid = uuid
            dispatchLikeRemote(model, liked, likeNum)
        }
    }
}
