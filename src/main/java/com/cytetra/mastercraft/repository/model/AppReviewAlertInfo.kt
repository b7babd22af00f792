/*
 * Carries review-prompt settings that Gson reads from snake_case JSON keys, with two helpers that
 * turn second counts into milliseconds.
 */
package com.cytetra.mastercraft.repository.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AppReviewAlertInfo (
    @SerializedName("title")
    var title: String,
    @SerializedName("message")
    var message: String,
    @SerializedName("delay_num")
    var delayNum: Int,
    @SerializedName("min_rev")
    var minRev: Int,
    @SerializedName("min_rev_rated")
    var minRevRated: Int,
    @SerializedName("check_on_current_version")
    var checkOnCurrentVersion: Boolean,
    @SerializedName("ok_label")
    var okLabel: String,
    @SerializedName("cancel_label")
    var cancelLabel: String
): Serializable {
    /**
     * Multiplying by a Long makes the product a Long, so 90 seconds gives 90000.
     */
    fun minRevMilliseconds(): Long{
        return minRev * 1000L
    }

    fun minRevRatedMilliseconds(): Long{
        return  minRevRated * 1000L
    }

}
