/*
 * Top-level Gson report that bundles device, app and retention data under the keys "Device", "AS"
 * and "Details".
 */
package com.garvira.vpn.proxy.master.bean.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lib.common.core.bean.BaseBean;

public class Report extends BaseBean {

    @Expose
    @SerializedName("Device")
    public DeviceInfo device;

    @Expose
    @SerializedName("AS")
    public AppInfo app;

    @Expose
    @SerializedName("Details")
    public Retention retention;

    /**
     * The constructor fills every section with an empty object, so a new report can be filled in
     * field by field.
     */
    public Report() {
        device = new DeviceInfo();
        app = new AppInfo();
        retention = new Retention();
    }
}
