/*
 * Adds and removes interest in events by name.
 */
package com.hy.context;

public interface EventListener{
	public void addEventListener(String eventName);
	public void removeEventListener(String eventName);
}
