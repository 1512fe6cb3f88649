package com.selnevik.utils;

import de.greenrobot.event.EventBus;

/**
 * The one event bus the IP116plus screens post and listen on.
 */
public class EventBusFactory {

	public static EventBus getInstance() {
		return EventBus.getDefault();
	}
}
