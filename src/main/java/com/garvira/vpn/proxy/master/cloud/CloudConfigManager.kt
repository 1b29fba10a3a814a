/*
 * Fetches remote settings and version data for the app and stores them locally. requestCloudConfig
 * first checks two time gates against the stored last request time and picks a country for the URL
 * path. It then sends the report from buildRequestInfo as a JSON body and records the outcome as
 * an analytics event. A reply with a body is turned back into JSON, and applyConfigJson copies its
 * VpnRule, Ad and AdId sections into preferences; markRequestTime runs just before this, so a
 * server-sent time can replace it. requestVersionUpdate uses the same country choice and saves any
 * reply to VersionStore.
 */
package com.garvira.vpn.proxy.master.cloud

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.garvira.commonlibrary.log.Logger
import app.prefs.CacheConfig
import com.google.gson.Gson
import com.valdetor.lib.prefs.PreferenceReader
import com.valdetor.lib.utils.GlobPre
import com.garvira.android.utils.CpuUtils
import com.garvira.android.utils.DisplayUtils
import com.garvira.android.utils.MemoryUtils
import com.garvira.android.utils.NetworkUtils
import com.garvira.commonlibrary.AppContext
import com.garvira.commonlibrary.event.EventCreator
import com.garvira.commonlibrary.network.RetrofitProvider
import com.garvira.commonlibrary.device.DeviceInfo
import com.garvira.commonlibrary.util.RetentionUtil
import com.garvira.vpn.proxy.master.analysis.event.RequestCloudConfigEvent
import com.garvira.vpn.proxy.master.bean.AdConfig
import com.garvira.vpn.proxy.master.bean.UpdateVersionBean
import com.garvira.vpn.proxy.master.bean.VersionStore
import com.garvira.vpn.proxy.master.bean.report.Report
import com.garvira.vpn.proxy.master.rule.VpnRuleConfig
import com.garvira.vpn.proxy.master.utils.AppPrefs
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CloudConfigManager {
    val logTag = "NewCloudConfigManager"
    /**
     * Minimum elapsed milliseconds for isRequestDue; it stays 0 in this class, so that gate passes
     * unless the stored request time lies in the future.
     */
    private var lastRequestTime  = 0L

    fun isRequestDue(): Boolean {
        val time = System.currentTimeMillis() - AppPrefs.lastCloudRequestTime
        return time >= lastRequestTime
    }

    /**
     * Stamps the current time as the last cloud request; requestCloudConfig calls it only after a
     * reply with a body, so failed or empty replies do not push back the next interval check.
     */
    fun markRequestTime() {
        AppPrefs.lastCloudRequestTime = System.currentTimeMillis()
    }

    /**
     * Asks the server for version update data with no time gate; the call runs asynchronously and
     * this method returns at once.
     */
    fun requestVersionUpdate() {


        val service: CloudConfigService = RetrofitProvider.createDefault().create(CloudConfigService::class.java)
        // Country for the URL path is the SIM ISO code when non-empty, else the stored country
        // when non-null, else "default"; e.g. an empty SIM code and no stored country give
        // "default".
        var country:String = "default"
        var storedCountry:String? = null
        if(!TextUtils.isEmpty(DeviceInfo.SIMCOUNTRYISO)){
            country = DeviceInfo.SIMCOUNTRYISO
        }else{
            val global = GlobPre.getIns(AppContext.getApplication())
            storedCountry = PreferenceReader.readCountry(global)
            if(storedCountry != null){
                country = storedCountry
            }
        }
        Logger.debug(logTag, "country->si"+DeviceInfo.SIMCOUNTRYISO, "m--", storedCountry, "--", country)

        val call = service.fetchVersionUpdate(country)
        Logger.debug(logTag, "request ->" + call.request()?.url?.toString())

        call.enqueue(object : Callback<UpdateVersionBean> {

            // Failures are only logged; nothing is stored.
            override fun onFailure(call: Call<UpdateVersionBean>, t: Throwable) {
                Logger.error(logTag, "request update config failed : " + t.message)
            }

            override fun onResponse(call: Call<UpdateVersionBean>, response: Response<UpdateVersionBean>) {

                Logger.debug(logTag, "success->" + call.request()?.url?.toString())
                val result = response.body()
                Logger.debug(logTag, "body->" + result?.toString())

                // Retrofit gives no body for error statuses, so such replies leave VersionStore
                // unchanged.
                if (result != null) {
                    VersionStore.save(result)
                }
            }
        })
    }

    /**
     * Gathers device, country, memory, CPU, network, display, app and retention details into the
     * Report that requestCloudConfig sends as its request body.
     */
    fun buildRequestInfo(context: Context): Report {
        val requestInfo = Report()

        // Based
        requestInfo.device.androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        requestInfo.device.brand = Build.BRAND
        requestInfo.device.model = Build.MODEL
        requestInfo.device.androidSdk = Build.VERSION.SDK_INT

        // Country
        val telephonyManager = context
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val global = GlobPre.getIns(AppContext.getApplication())
        val storedCountry = PreferenceReader.readCountry(global)
        // A stored country overrides every device source and fills both country and language.
        if (!TextUtils.isEmpty(storedCountry)) {
            requestInfo.device.country = storedCountry
            requestInfo.device.language = storedCountry
        } else {
            val simCountry = telephonyManager.simCountryIso
            val networkCountry = telephonyManager.networkCountryIso
            val locale = context.resources.configuration.locale
            val localeCountry = locale.country
            // The first non-empty one of the SIM, network and locale countries.
            requestInfo.device.country = listOf(simCountry, networkCountry).firstOrNull { !it.isNullOrEmpty() } ?: localeCountry
            // On this path the language is always the locale's country, even when SIM or network
            // supplied the country.
            requestInfo.device.language = localeCountry
        }
        // Divided by 1024 * 1024 and truncated to Int; e.g. 4294967296 becomes 4096.
        requestInfo.device.memory.ram = (MemoryUtils.getTotalRam(context) / (1024 * 1024)).toInt()
        requestInfo.device.memory.inStorageSize = (MemoryUtils.getInternalStorageSize() / (1024 * 1024)).toInt()

        val map = CpuUtils.readCpuInfo()
        requestInfo.device.cpu.core = Runtime.getRuntime().availableProcessors()
        // Keys missing from the parsed CPU info fall back to empty strings.
        requestInfo.device.cpu.arch = CpuUtils.getValue(map,"CPU architecture") ?: ""
        requestInfo.device.cpu.model = CpuUtils.getValue(map,"Hardware") ?: ""
        requestInfo.device.network.inUse = NetworkUtils.getNetworkType(context)

        requestInfo.device.display.widthPixels = DisplayUtils.getWidth(context)
        requestInfo.device.display.heightPixels = DisplayUtils.getHeight(context)
        requestInfo.device.display.density = DisplayUtils.getDensity(context)
        requestInfo.device.display.densityDpi = DisplayUtils.getDpi(context)
        // App
        requestInfo.app.packageName = context.packageName
        requestInfo.app.source = "vpn"
        requestInfo.app.versionCode = 102000295
        requestInfo.app.versionName = "1.2.0.295"
        // Retention days are computed from the stored install time up to now.
        requestInfo.retention.days = RetentionUtil.calculate(AppPrefs.getInstallTime(), System.currentTimeMillis())

        return requestInfo
    }

    /**
     * Returns silently when either time gate fails; otherwise it sends the request asynchronously
     * and returns before the reply arrives.
     */
    fun requestCloudConfig(context: Context) {
        if (!isRequestDue()) {
            return
        }

        val cloudRequestInterval = AppPrefs.cloudRequestInterval
        val time = System.currentTimeMillis() - AppPrefs.lastCloudRequestTime
        // The interval is in minutes and is converted to milliseconds: 30 gives 1,800,000 ms, so
        // with 1,000,000 ms elapsed it logs that no request is needed and returns.
        if(time < cloudRequestInterval * 60 * 1000){
            Logger.info("距离上次云控请求时间小于 $cloudRequestInterval 分钟，不需要重新请求")
            return
        }else{
            Logger.info("距离上次云控请求时间大于 $cloudRequestInterval 分钟，需要重新请求")
        }

        val service: CloudConfigService = RetrofitProvider.createDefault().create(CloudConfigService::class.java)
        // Uses the same country choice as requestVersionUpdate.
        var country:String = "default"
        var storedCountry:String? = null
        if(!TextUtils.isEmpty(DeviceInfo.SIMCOUNTRYISO)){
            country = DeviceInfo.SIMCOUNTRYISO
        }else{
            val global = GlobPre.getIns(AppContext.getApplication())
            storedCountry = PreferenceReader.readCountry(global)
            if(storedCountry != null){
                country = storedCountry
            }
        }
        Logger.debug(logTag, "country->si"+DeviceInfo.SIMCOUNTRYISO, "m--", storedCountry, "--", country)
        // The Report goes as a JSON string body, with the country in the path.
        val info = buildRequestInfo(context).toJson()
        val call = service.fetchCloudConfig(info,country)
        Logger.debug(logTag, "request ->" + call.request()?.url?.toString())

        call.enqueue(object : Callback<Any> {

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Logger.error(logTag, "request cloud config failed : " + t.message)

                // Network failures report code -1 with response_error and the exception message.
                val event = EventCreator.createEvent(RequestCloudConfigEvent::class.java)
                event.fillCloudConfigParams(-1, "response_error", t.message)
                event.send()
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {

                Logger.debug(logTag, "success->" + call.request()?.url?.toString())
                val result = response.body()

                val event = EventCreator.createEvent(RequestCloudConfigEvent::class.java)
                // Every HTTP reply reports its status code, but it counts as a success only when a
                // body was parsed; e.g. a 500 with no body is reported as response_error.
                event.fillCloudConfigParams(response.code(), if (result != null) "response_success" else "response_error", "no_error")
                event.send()

                if (result != null) {
                    // The body arrives as an untyped object, so it is turned back into JSON text
                    // for org.json to parse.
                    val json = Gson().toJson(result)
                    // The time is stamped before applying the config so that a positive server
                    // time in the Ad section can override it.
                    markRequestTime()
                    applyConfigJson(json)
                }
            }
        })
    }

    /**
     * Each section is optional, and they are applied in the order VpnRule, Ad, AdId. One try wraps
     * all three, so an exception, e.g. a section that is not a JSON object, skips the later
     * sections but keeps the ones already applied.
     */
    private fun applyConfigJson(json: String) {
        try {
            val jsonObject = JSONObject(json)

            if (jsonObject.has("VpnRule")) {
                val config = VpnRuleConfig()
                val jsonConfig = jsonObject.getJSONObject("VpnRule")
                config.cnIpEnable = jsonConfig.optBoolean("CNIPEnable", false)
                config.cnLangEnable = jsonConfig.optBoolean("CNLangEnable", false)
                // autoProtocol defaults to 1 when the default protocol comes first and to 3
                // otherwise. Other missing keys default to false for CNIPEnable and CNLangEnable
                // and to true for proxySelf.
                val default = if (AppContext.isDefaultProtocolFirst()) 1 else 3
                config.autoProtocol = jsonConfig.optInt("autoProtocol",default)
                config.proxySelf = jsonConfig.optBoolean("proxySelf",true)
                applyVpnRule(config)
            }
            if(jsonObject.has("Ad")){
                val jsonConfig = jsonObject.getJSONObject("Ad")
                val adconfig = Gson().fromJson<AdConfig>(jsonConfig.toString(), AdConfig::class.java)
                AppPrefs.setAdShowWaitTime(adconfig.showWaitTime)
                AppPrefs.setAdReloadWaitTime(adconfig.reloadWaitTime)
                // A time the server sends replaces the one just set by markRequestTime and then
                // drives the next interval check; without one (0) the request time stays.
                if (adconfig.lastRequestTime > 0) AppPrefs.lastCloudRequestTime = adconfig.lastRequestTime
                CacheConfig.setAdClickCount(AppContext.getContext(),adconfig.clickCount)
                CacheConfig.setAdShowCount(AppContext.getContext(),adconfig.showCount)
                Logger.info("waitTime: "+adconfig)
            }
            if(jsonObject.has("AdId")){
                val jsonConfig = jsonObject.getJSONObject("AdId")
                // The whole AdId object is stored as its raw JSON text.
                CacheConfig.setDebugAdId(AppContext.getContext(),jsonConfig.toString())
            }

        }catch (e:Exception){
            Logger.error("Morgan","异常："+e.message)
            e.printStackTrace()
        }
    }

    /**
     * Writes the four rule values to AppPrefs in order; an exception is printed and swallowed, so
     * values written before it stay set.
     */
    private fun applyVpnRule(config: VpnRuleConfig) {
        try {
            AppPrefs.setCnIpEnabled(config.cnIpEnable)
            AppPrefs.setCnLangEnabled(config.cnLangEnable)
            AppPrefs.setAutoProtocol(config.autoProtocol)
            AppPrefs.setProxySelfLocal(config.proxySelf)
        }catch (ignore:Exception){
            ignore.printStackTrace()
        }
    }

}
