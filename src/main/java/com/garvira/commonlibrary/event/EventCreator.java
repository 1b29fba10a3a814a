/*
 * Builds an event of the given BaseEvent subclass through its public no-argument constructor and
 * attaches a new EventTracker, so each event gets its own parameter map; any failure is rethrown
 * as IllegalArgumentException.
 */
package com.garvira.commonlibrary.event;

import com.garvira.commonlibrary.AppContext;

/** 事件跟踪生成器 */
public class EventCreator {
  /**
   * generate a new event
   *
   * @param cls class of event class
   */
  public static <T extends BaseEvent> T createEvent(Class<T> cls) {
    try {
      T event = cls.newInstance();
      event.setTracker(new EventTracker(new Logger(AppContext.context)));
      return event;
    } catch (Exception e) {
      throw new IllegalArgumentException("fail to init event:" + e.getMessage());
    }
  }
}
