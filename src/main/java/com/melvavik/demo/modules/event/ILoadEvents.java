package com.melvavik.demo.modules.event;

/**
 * Loads the next page of events.
 */
public interface ILoadEvents {
	void loadEvents();
}
