/*
 * Stand-in for the e4 workbench's event broker, which needs an OSGi EventAdmin. Delivers each
 * sent or posted event, on the calling thread, to the handlers subscribed to its topic or to a
 * "prefix/*" pattern that covers it.
 */
package com.brametix.workbench;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class EventBroker implements IEventBroker {

	private final Map<EventHandler, String> topics = new ConcurrentHashMap<>();

	@Override
	public boolean send(String topic, Object data) {
		Event event = new Event(topic, Collections.singletonMap(DATA, data));
		topics.forEach((handler, pattern) -> {
			if(pattern.equals(topic) || pattern.endsWith("/*") && topic.startsWith(pattern.substring(0, pattern.length() - 1))) {
				handler.handleEvent(event);
			}
		});
		return true;
	}

	@Override
	public boolean post(String topic, Object data) {
		return send(topic, data);
	}

	@Override
	public boolean subscribe(String topic, EventHandler eventHandler) {
		topics.put(eventHandler, topic);
		return true;
	}

	@Override
	public boolean subscribe(String topic, String filter, EventHandler eventHandler, boolean headless) {
		return subscribe(topic, eventHandler);
	}

	@Override
	public boolean unsubscribe(EventHandler eventHandler) {
		return topics.remove(eventHandler) != null;
	}
}
