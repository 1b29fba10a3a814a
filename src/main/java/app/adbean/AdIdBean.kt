/*
 * One ad placement entry: an int priority and an int platform plus a nullable placement id, read
 * by Gson from the keys priority, platform and id.
 */
package app.adbean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AdIdBean(
    @Expose
    @SerializedName("priority")
    val priority:Int,

    @Expose
    @SerializedName("platform")
    val platform:Int,

    @Expose
    @SerializedName("id")
    val placementId:String?
){
    override fun toString(): String {
        return "AdIdBean(priority=$priority, platform=$platform, placementId=$placementId)"
    }
}
