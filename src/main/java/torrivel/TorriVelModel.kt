/*
 * Holds one message record with its sender, reward and ad fields, and turns it into JSON text and
 * back through Gson. SerializedName binds each property to a JSON key of the same name. The
 * companion creates a new Gson on every call, so its two methods share no state.
 */
package torrivel

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin generates a no-argument constructor, and Gson starts
 * from these defaults for any key missing from the JSON.
 */
data class TorriVelModel(
    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("rewardSettingId")
    var rewardSettingId: Int = 0,

    @SerializedName("sender")
    var sender: String = "",

    @SerializedName("message")
    var message: String = "",

    @SerializedName("msgType")
    var msgType: String = "",


    @SerializedName("adKey")
    var adKey: String = "",

    @SerializedName("avatar")
    var avatar: String = "",

    @SerializedName("isRewardValid")
    var isRewardValid: Boolean = false,

    @SerializedName("ecpm")
    var ecpm: Double = 0.0,

    @SerializedName("rewardName")
    var rewardName: String = "",

    @SerializedName("sdkName")
    var sdkName: String = "",

    @SerializedName("slotId")
    var slotId: String = "",

    @SerializedName("routerName")
    var routerName: String = "",

    @SerializedName("token")
    var token: String = "",

    @SerializedName("advanceNo")
    var advanceNo: String = "") {

    companion object {
        /**
         * Gson skips JSON keys that match no property.
         */
        fun fromJson(json: String): TorriVelModel {
            return Gson().fromJson(json, TorriVelModel::class.java)
        }

        fun toJson(model: TorriVelModel): String {
            return Gson().toJson(model)
        }
    }
}
