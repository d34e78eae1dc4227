/*
 * Shared base for hybrid web views that keeps the per-view state the interfaces require:
 * page-status listeners, project, plugin handler, filters, view info and event registrations.
 * Subclasses supply the actual web view behaviour. The getters for the listener set and the filter
 * list return read-only views, so changes must go through the add and remove methods. onDestory
 * unregisters every event this view added.
 */
package com.hy.context;

import com.hy.Project;
import com.hy.filter.FilterControler;
import com.hy.filter.IFilter;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.util.EventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractHyWebView implements IHyWebViewV1 {

	/**
	 * Copy-on-write set: duplicates are ignored, and listeners can be iterated while others are
	 * added or removed.
	 */
	private CopyOnWriteArraySet<IHyPageStatus> pageStatuses = new CopyOnWriteArraySet<IHyPageStatus>();
	private FilterControler filterControler = FilterControler.getInstance();
	/**
	 * Copied from the FilterControler singleton when the view is created, so later add or remove
	 * calls change only this view's list.
	 */
	private List<IFilter> filters = new ArrayList<IFilter>(filterControler.getFilters());
	private Project project = null;
	private PluginHandler pluginHandler = null;
	private HyWebViewInfo hyWebViewInfo = new HyWebViewInfo();
	private EventHandler eventHandler = new EventHandler();
	
	@Override
	public boolean addHyPageStatus(IHyPageStatus pageStatus) {
		return pageStatuses.add(pageStatus);
	}

	@Override
	public boolean removePageStatus(IHyPageStatus pageStatus) {
		return pageStatuses.remove(pageStatus);
	}

	@Override
	public boolean constainsPageStatus(IHyPageStatus pageStatus) {
		return pageStatuses.contains(pageStatus);
	}

	@Override
	public Set<IHyPageStatus> getHyPageStatusSet() {
		return Collections.unmodifiableSet(pageStatuses);
	}

	@Override
	public void clearPageStatus() {
		pageStatuses.clear();
	}

	@Override
	public void setProject(Project chatProject) {
		project = chatProject;
	}

	@Override
	public Project getProject() {
		return project;
	}

	@Override
	public void setPluginHandler(PluginHandler handler) {
		pluginHandler = handler;
	}

	@Override
	public PluginHandler getPluginHandler() {
		return pluginHandler;
	}

	@Override
	public void addFilter(IFilter filter) {
		// Inserting at index 0 puts the most recently added filter first.
		filters.add(0, filter);
	}

	@Override
	public void removeFilter(IFilter filter) {
		filters.remove(filter);
	}

	@Override
	public List<IFilter> getFilters() {
		return Collections.unmodifiableList(filters);
	}
	
	@Override
	public HyWebViewInfo getHyWebViewInfo(){
		return hyWebViewInfo;
	}

	@Override
	public void addEventListener(String eventName) {
		// Registers this view as the receiver for the named event.
		eventHandler.register(eventName, this);
	}

	@Override
	public void removeEventListener(String eventName) {
		eventHandler.unregister(eventName);
	}
	
	@Override
	public void onDestory() {
		eventHandler.unregisterAll();
	}
	
}
