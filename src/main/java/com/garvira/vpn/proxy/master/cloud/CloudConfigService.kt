/*
 * Declares the two Retrofit POST endpoints. The config call sends a JSON string body plus the
 * country path segment; the version call sends only the country.
 */
package com.garvira.vpn.proxy.master.cloud

import com.garvira.vpn.proxy.master.bean.UpdateVersionBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CloudConfigService {

    @POST("/sailvpn/config/{country}")
    fun fetchCloudConfig(@Body info: String, @Path("country") country: String): Call<Any>

    @POST("/sailvpn/version_update/{country}")
    fun fetchVersionUpdate(@Path("country") country: String): Call<UpdateVersionBean>
}
