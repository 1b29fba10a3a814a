/*
 * Gson model carrying a single int day count under the "Retention" key.
 */
package com.garvira.vpn.proxy.master.bean.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lib.common.core.bean.BaseBean;

public class Retention extends BaseBean {
    @Expose
    @SerializedName("Retention")
    public int days;
}
