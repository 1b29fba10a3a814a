/*
 * Gson JSON model describing the reporting app: its package, version code and name, and source,
 * each under a capitalized key.
 */
package com.garvira.vpn.proxy.master.bean.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lib.common.core.bean.BaseBean;

public class AppInfo extends BaseBean {
    @Expose
    @SerializedName("PackageName")
    public String packageName;

    @Expose
    @SerializedName("VersionCode")
    public int    versionCode;

    @Expose
    @SerializedName("VersionName")
    public String versionName;

    @Expose
    @SerializedName("Source")
    public String source;
}
