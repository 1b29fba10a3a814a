package com.garvira.commonlibrary.utils;

/** The device facts of com.garvira.commonlibrary.device.DeviceInfo under this package's name. */
public class DeviceInfo extends com.garvira.commonlibrary.device.DeviceInfo {
}
