/*
 * Gson JSON model of device details for a report: brand, model, SDK level, Android ID, locale and
 * four nested groups for network, CPU, memory and display, each under its own capitalized key.
 */
package com.garvira.vpn.proxy.master.bean.report;

import com.google.gson.annotations.SerializedName;

import lib.common.core.bean.BaseBean;

public class DeviceInfo extends BaseBean {

    @SerializedName("Brand")
    public String        brand;

    @SerializedName("Model")
    public String        model;

    /**
     * Holds an int SDK level, such as the value of Build.VERSION.SDK_INT.
     */
    @SerializedName("AndroidSDK")
    public int           androidSdk;

    @SerializedName("AndroidID")
    public String        androidId;

    @SerializedName("Language")
    public String        language;

    @SerializedName("Country")
    public String        country;

    /**
     * The nested groups are serialized as JSON objects under these keys.
     */
    @SerializedName("Network")
    public NetworkInfo   network;

    @SerializedName("CPU")
    public CpuInfo       cpu;

    @SerializedName("Memory")
    public MemoryInfo    memory;

    @SerializedName("Display")
    public DisplayInfo   display;

    /**
     * All four nested objects are created at once, so callers can set fields such as cpu.core
     * without null checks.
     */
    public DeviceInfo() {
        network = new NetworkInfo();
        cpu = new CpuInfo();
        memory = new MemoryInfo();
        display = new DisplayInfo();
    }

    /**
     * Holds one int under the "InUse" key; its meaning is set by whoever fills it.
     */
    public static class NetworkInfo extends BaseBean {
        @SerializedName("InUse")
        public int inUse;

        public NetworkInfo() {
        }
    }

    public static class CpuInfo extends BaseBean {
        @SerializedName("Core")
        public int core;

        @SerializedName("Model")
        public String model;

        @SerializedName("Arch")
        public String arch;

        public CpuInfo() {
        }
    }

    public static class MemoryInfo extends BaseBean {
        @SerializedName("RAM")
        public int ram;

        @SerializedName("InStorageSize")
        public int inStorageSize;

        public MemoryInfo() {
        }
    }

    /**
     * Density is a float scale factor, while DensityDPI is the integer dots-per-inch value.
     */
    public static class DisplayInfo extends BaseBean {
        @SerializedName("WidthPixels")
        public int widthPixels;

        @SerializedName("HeightPixels")
        public int heightPixels;

        @SerializedName("Density")
        public float density;

        @SerializedName("DensityDPI")
        public int densityDpi;

        public DisplayInfo() {
        }
    }
}
