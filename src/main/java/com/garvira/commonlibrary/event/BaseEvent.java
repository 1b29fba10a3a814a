/*
 * Base for analytics events. setTracker attaches an EventTracker and at once stamps it with device
 * and app attributes from CommonConfig. Callers then add their own parameters, and send forwards
 * everything under the event name. addParam and send call the tracker directly, so setTracker must
 * run before either of them.
 */
package com.garvira.commonlibrary.event;

import android.text.TextUtils;

import com.garvira.commonlibrary.util.CommonConfig;

public abstract class BaseEvent {
  private EventTracker tracker;
  private String eventName;

  /**
   * Shared by all events, and used as the country value only when CommonConfig.country is empty.
   */
  public static String countryFallback;

  private String androidIdKey = "android_id";
  private String versionKey = "version";
  private String buildNumberKey = "build_number";
  private String langKey = "lang";
  private String osVersionKey = "os_version";
  private String brandKey = "brand";
  private String modelKey = "model";
  private String networkKey = "network";
  private String countryKey = "country1";
  private String installerKey = "installer";

  public BaseEvent() {}

  public void setTracker(EventTracker tracker) {
    this.tracker = tracker;
    sendDeviceInfo();
  }

  public void sendDeviceInfo() {
    if (tracker != null) {
      tracker.putParam(androidIdKey, CommonConfig.androidId);
      tracker.putParam(versionKey, CommonConfig.versionName);
      tracker.putParam(buildNumberKey, "" + CommonConfig.buildNumber);
      tracker.putParam(langKey, CommonConfig.lang);
      tracker.putParam(osVersionKey, "" + CommonConfig.osVersion);
      tracker.putParam(brandKey, CommonConfig.brand);
      tracker.putParam(modelKey, CommonConfig.model);
      tracker.putParam(networkKey, CommonConfig.getNetwork());
      tracker.putParam(installerKey, CommonConfig.installer);
      // Country falls back in this order: CommonConfig.country, then countryFallback, then the
      // language with a 'language:' prefix, for example 'language:en' when both are empty.
      if (!TextUtils.isEmpty(CommonConfig.country)) {
        tracker.putParam(countryKey, CommonConfig.country);
      } else {
        if (!TextUtils.isEmpty(countryFallback)) {
          tracker.putParam(countryKey, countryFallback);
        } else {
          tracker.putParam(countryKey, "language:" + CommonConfig.language);
        }
      }
    }
  }

  /**
   * isEnabled is checked first, so a disabled event never touches the tracker and returns false.
   */
  public boolean send() {
    return isEnabled() && tracker.send(getEventName());
  }

  public BaseEvent addParam(String name, String value) {
    tracker.putParam(name, value);
    return this;
  }

  public String getEventName() {
    return eventName;
  }

  public BaseEvent(String eventName) {
    this.eventName = eventName;
  }

  public boolean isEnabled() {
    return true;
  }
}
