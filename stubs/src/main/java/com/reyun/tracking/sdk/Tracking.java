/* Stand-in for ReYun tracking (an analytics service that cannot be had here): it keeps the events it gets. */
package com.reyun.tracking.sdk;

import java.util.ArrayList;
import java.util.List;

public class Tracking {

	private static final List<String> events = new ArrayList<String>();

	public static synchronized void setEvent(String eventName) {
		events.add(eventName);
	}

	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}
}
