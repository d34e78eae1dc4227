/*
 * Callback that receives a plugin method name and an untyped payload for it.
 */
package com.hy.context;

public interface PluginHandler { 
	public void receive(String method, Object handle);
}
