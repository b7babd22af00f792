package app.analytics

import android.app.Activity
import android.os.Bundle
import com.cytetra.mastercraft.MCApplication
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The app's one tracker: events and screens go to Firebase Analytics, each given parameter under
 * its own name; exceptions go to Crashlytics.
 */
object AnalyticsTracker {

    private fun analytics() = MCApplication.getApplication()?.let { FirebaseAnalytics.getInstance(it) }

    private fun send(event: Any?, vararg params: Pair<String, Any?>) {
        if (event is Throwable) return logException(event)
        val name = event?.toString() ?: return
        val bundle = Bundle()
        params.forEach { (key, value) -> if (value != null) bundle.putString(key, value.toString()) }
        analytics()?.logEvent(name, bundle)
    }

    fun logEvent(
        event: String? = null, source: Any? = null, position: Any? = null, contentType: Any? = null,
        itemName: Any? = null, itemId: Any? = null, itemUuid: Any? = null, title: Any? = null, id: Any? = null,
        collectionId: Any? = null, sourceScreen: Any? = null, gameVersion: Any? = null,
        clickedPosition: Any? = null, sourceId: Any? = null, sourceName: Any? = null, paramsId: Any? = null,
        ratingDesc: Any? = null, packageName: Any? = null, name: Any? = null, collectionName: Any? = null,
        network: Any? = null
    ) = send(
        event, "source" to source, "position" to position, "content_type" to contentType,
        "item_name" to itemName, "item_id" to itemId, "item_uuid" to itemUuid, "title" to title, "id" to id,
        "collection_id" to collectionId, "source_screen" to sourceScreen, "game_version" to gameVersion,
        "clicked_position" to clickedPosition, "source_id" to sourceId, "source_name" to sourceName,
        "params_id" to paramsId, "rating_desc" to ratingDesc, "package_name" to packageName, "name" to name,
        "collection_name" to collectionName, "network" to network
    )

    fun track(
        eventType: Any?, category: Any? = null, value: Any? = null, messenge: Any? = null, name: Any? = null,
        id: Any? = null, selectItemId: Any? = null, selectItemContent: Any? = null, itemName: Any? = null,
        itemId: Any? = null, contentId: Any? = null
    ) = send(
        eventType, "category" to category, "value" to value, "message" to messenge, "name" to name, "id" to id,
        "select_item_id" to selectItemId, "select_item_content" to selectItemContent, "item_name" to itemName,
        "item_id" to itemId, "content_id" to contentId
    )

    fun trackEvent(
        event: String, contentType: Any? = null, position: Any? = null, source: Any? = null, itemName: Any? = null,
        itemId: Any? = null, itemIndex: Any? = null, name: Any? = null, value: Any? = null
    ) = send(
        event, "content_type" to contentType, "position" to position, "source" to source, "item_name" to itemName,
        "item_id" to itemId, "item_index" to itemIndex, "name" to name, "value" to value
    )

    fun trackScreen(activity: Activity?, screenName: String?, id: Any? = null, name: Any? = null) = send(
        FirebaseAnalytics.Event.SCREEN_VIEW, FirebaseAnalytics.Param.SCREEN_NAME to screenName,
        FirebaseAnalytics.Param.SCREEN_CLASS to activity?.javaClass?.simpleName, "id" to id, "name" to name
    )

    /** Ties the following events to the given pseudonymous id. */
    fun setPseudo(id: String) {
        analytics()?.setUserId(id)
    }

    fun logException(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}
