/*
 * Holds the ad placement lists that Gson parses from JSON. Each screen or moment gets one list of
 * AdIdBean, keyed by the serialized names, and there is also a single banner id string. The
 * properties are private, so callers read the lists through the getters. Any key missing from the
 * JSON leaves its getter returning null.
 */
package app.adbean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AdBean(
    @Expose
    @SerializedName("SplashId")
    private var splashId: List<AdIdBean>? = null,

    @Expose
    @SerializedName("ConnectedId")
    private var connectedId: List<AdIdBean>? = null,
    @Expose
    @SerializedName("ConnectedInterId")
    private var connectedInterId: List<AdIdBean>? = null,

    @Expose
    @SerializedName("DisconnectInterId")
    private var disconnectInterId: List<AdIdBean>? = null,

    @Expose
    @SerializedName("DisconnectId")
    private var disconnectId: List<AdIdBean>? = null,

    @Expose
    @SerializedName("MainPageId")
    private var mainPageId: List<AdIdBean>? = null,

    @Expose
    @SerializedName("DisDlgNativeId")
    private var disconnectDialogId: List<AdIdBean>? = null,

    @Expose
    @SerializedName("MainBannerId")
    private var mainBannerId: String? = null
){
    /**
     * Each getter returns the stored list as it is, unsorted. Ordering entries by priority is left
     * to the caller.
     */
    fun getConnectedId(): List<AdIdBean>? {
        return connectedId
    }

    fun getConnectedInterId(): List<AdIdBean>? {
        return connectedInterId
    }

    fun getDisconnectDialogId(): List<AdIdBean>? {
        return disconnectDialogId
    }

    fun getDisconnectId(): List<AdIdBean>? {
        return disconnectId
    }

    fun getDisconnectInterId(): List<AdIdBean>? {
        return disconnectInterId
    }

    fun getMainPageId(): List<AdIdBean>? {
        return mainPageId
    }


    fun getSplashId(): List<AdIdBean>? {
        return splashId
    }

    override fun toString(): String {
        return "AdBean(splashId=$splashId, connectedId=$connectedId, connectedInter=$connectedInterId, disconnectInterId=$disconnectInterId, disconnectId=$disconnectId, mainPageId=$mainPageId, disconnectDialogId=$disconnectDialogId, mainBannerId=$mainBannerId)"
    }


}
