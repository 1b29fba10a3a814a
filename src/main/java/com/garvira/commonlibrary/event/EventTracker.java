/*
 * Collects string parameters for one event in a map. On send, it copies them into a Bundle, writes
 * them to the logger and passes them to AnalyticsClient under the event name.
 */
package com.garvira.commonlibrary.event;

import android.os.Bundle;

import com.garvira.commonlibrary.AppContext;
import com.garvira.commonlibrary.util.AnalyticsClient;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
  private Map<String, Object> params = new HashMap<>();

  private Logger logger;

  public EventTracker() {
    logger = new Logger(AppContext.context);
  }

  EventTracker(Logger logger) {
    this.logger = logger;
  }

  /**
   * A repeated name replaces the earlier value.
   */
  public EventTracker putParam(String name, String value) {
    params.put(name, value);
    return this;
  }

  private Bundle toBundle(Map<String, Object> params) {
    Bundle bundle = new Bundle();
    for (Map.Entry<String, Object> entry : params.entrySet()) {
      bundle.putString(entry.getKey(), entry.getValue() + "");
    }
    return bundle;
  }

  public boolean send(String eventName) {
    Bundle bundle = toBundle(params);
    logger.log("send failed : facebook logger is null");
    logger.log(eventName, params.toString());
    AnalyticsClient.getInstance(AppContext.context).logEvent(eventName, bundle);

    // Always reports success; the result does not reflect whether the event was delivered.
    return true;
  }
}
