/*
 * Builds named events that each carry their own EventTracker. The tracker is set in init, after
 * BaseEvent's constructor has run, so subclasses such as DisconnectEvent need only pass a name.
 */
package com.garvira.commonlibrary.event

/**
 * A named analytics event. It gets its own tracker, so an event built directly can be sent;
 * EventCreator.createEvent gives it a fresh one.
 */
open class Event(name: String) : BaseEvent(name) {
    init {
        setTracker(EventTracker())
    }

    companion object {
        /** The stored country, the same value as BaseEvent.countryFallback; empty when unset. */
        @JvmStatic
        val country1: String
            get() = BaseEvent.countryFallback ?: ""
    }
}
