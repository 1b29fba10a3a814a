/*
 * Fetches the server list for one protocol type with a blocking Retrofit call, retrying up to a
 * given count. Every attempt reports its HTTP code, outcome, retry flag and error through a
 * RequestServerConfigEvent, and the first JSON object received ends the loop.
 */
package com.garvira.vpn.proxy.master.remote.api

import android.content.Context
import com.garvira.commonlibrary.event.EventCreator
import com.garvira.commonlibrary.network.RetrofitProvider
import com.garvira.vpn.proxy.master.analysis.event.RequestServerConfigEvent
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Path

/** The server list for one protocol type, from the config server behind the cloud config's base URL. */
object ServerApi {

    interface ServerService {
        @POST("/sailvpn/server/{type}")
        fun fetchServers(@Path("type") type: String): Call<String>
    }

    /**
     * Makes up to [retry] attempts and returns the first answer that is a JSON object, else null; it
     * never throws. Each attempt sends req_server_config with its outcome.
     */
    fun request(ctx: Context, retry: Int, serverType: String): JSONObject? {
        // A retry of zero or less runs no attempt, sends no event and returns null.
        for (attempt in 1..retry) {
            // Stays -1 when the call throws before any HTTP response exists.
            var code = -1
            var err: String? = null
            val json = try {
                // Synchronous execute on a fresh service each attempt, so callers must stay off
                // the main thread.
                val response = RetrofitProvider.createDefault().create(ServerService::class.java)
                    .fetchServers(serverType).execute()
                code = response.code()
                if (!response.isSuccessful) err = response.message()
                // A body that is not a JSON object makes JSONObject throw, and the catch below
                // records the failure.
                response.body()?.let { JSONObject(it) }
            } catch (e: Exception) {
                err = e.message ?: e.javaClass.simpleName
                null
            }
            // Wrapped in runCatching so that a failing analytics send cannot end the retries.
            runCatching {
                EventCreator.createEvent(RequestServerConfigEvent::class.java).fillServerConfigParams(
                    code, if (json != null) "response_success" else "response_error", attempt > 1, err
                ).send()
            }
            // Attempts run back to back with no delay between them.
            if (json != null) return json
        }
        return null
    }
}
