/*
 * Collects host-app settings through a fluent builder and, on the first build only, hands them to
 * the hybrid framework's HyInit builder and registers plugins with ProjectManager. Callers chain
 * setters on Build, then call build(); the private constructor does all the work, so nothing
 * happens before build(). A BrowserInit object holds no state of its own. A static flag makes this
 * process-wide and one-shot: later builds still return an instance, but their settings are
 * dropped.
 */
package com.garralia;

import android.content.Context;

import com.garralia.patch.PluginControlerImpl;
import com.garralia.plugin.menu.MenuPlugin;
import com.garralia.plugin.webview.HeaderPlugin;
import com.garralia.plugin.webview.WebViewPlugin;
import com.hy.HyInit;
import com.hy.ProjectManager;
import com.hy.env.IHyEnv;
import com.hy.filter.IFilter;
import com.hy.plugin.share.IShare;
import com.hy.storage.IHyStorageControler;
import com.hy.util.HyWebSynCookieUtil;
import com.hy.util.animation.AnimationType;
import com.hy.util.scheme.IHySchemeDispatcher;
import com.hy.util.scheme.IHyStandaloneScheme;
import com.hy.view.loading.IAdLoadingView;
import com.hy.view.loading.ILoadingView;

import java.util.ArrayList;
import java.util.List;

public class BrowserInit {
	/**
	 * Set by the first constructor run and never reset, so every later build() skips
	 * initialization entirely.
	 */
	private static boolean hasInit = false;

	public static class Build {
		private Context context = null;
		private boolean isNeedResourceIntercept = true; // 是否需要资源拦截
		private HyWebSynCookieUtil.ISyncCookie syncCookie = null;
		private AnimationType animationType = null;
		/**
		 * Filters are handed to HyInit in the order they were added.
		 */
		private List<IFilter> filters = new ArrayList<>();
		/**
		 * Fully qualified plugin class names, registered ahead of the built-in WebView, header and
		 * menu plugins.
		 */
		private List<String> plugins = new ArrayList<>();
		private ILoadingView loadingView = null;
		private IAdLoadingView adView = null;
		private IHyStorageControler storageControler = null;
		private IHyEnv hyEnv = null;
		private IHySchemeDispatcher hySchemeDispatcher = null;
		private IHyStandaloneScheme hyStandaloneScheme = null;
		private IShare share = null;

		public Build setContext(Context context) {
			this.context = context;
			return this;
		}
		public Build setAnimationType(final AnimationType animationType) {
			this.animationType = animationType;
			return this;
		}
		public Build setNeedResourceIntercept(final boolean isNeedResourceIntercept) {
			this.isNeedResourceIntercept = isNeedResourceIntercept;
			return this;
		}
		public Build setSyncCookieCallback(final HyWebSynCookieUtil.ISyncCookie syncCookie) {
			this.syncCookie = syncCookie;
			return this;
		}
		public Build addFilter(final IFilter filter) {
			this.filters.add(filter);
			return this;
		}
		public Build addPlugin(final String plugin) {
			this.plugins.add(plugin);
			return this;
		}
		/**
		 * Appends every entry of the given list in order; a null list makes ArrayList.addAll
		 * throw.
		 */
		public Build addPlugins(final List<String> plugins) {
			this.plugins.addAll(plugins);
			return this;
		}
		public Build setLoadingView(final ILoadingView loadingView) {
			this.loadingView = loadingView;
			return this;
		}
		public Build setHyStorageControler(IHyStorageControler storageControler) {
			this.storageControler = storageControler;
			return this;
		}
		public Build setAdLoadingView(IAdLoadingView adView) {
			this.adView = adView;
			return this;
		}

		public Build setHyEnv(final IHyEnv hyEnv){
			this.hyEnv = hyEnv;
			return this;
		}

		public Build setHySchemeDispatcher(
				final IHySchemeDispatcher hySchemeDispatcher){
			this.hySchemeDispatcher = hySchemeDispatcher;
			return this;
		}

		public Build setHyStandaloneScheme(
				final IHyStandaloneScheme hyStandaloneScheme) {
			this.hyStandaloneScheme = hyStandaloneScheme;
			return this;
		}

		public Build setShare(
			final IShare share
		) {
			this.share = share;
			return this;
		}

		/**
		 * Initialization is a side effect of constructing the object; the returned instance
		 * carries nothing to inspect.
		 */
		public BrowserInit build() {
			return new BrowserInit(this);
		}
	}

	private BrowserInit(final Build build) {
		if (hasInit) {
			return;
		}
		hasInit = true;

		// Every builder field is copied to HyInit's builder, nulls included, before
		// hybuild.build(). A setter that was never called leaves the default declared in Build,
		// e.g. resource interception stays true.
		HyInit.Build hybuild = new HyInit.Build();
		hybuild.setHyEnv(build.hyEnv);
		hybuild.setContext(build.context);
		hybuild.setAnimationType(build.animationType);
		hybuild.setSyncCookieCallback(build.syncCookie);
		hybuild.setNeedResourceIntercept(build.isNeedResourceIntercept);
		for (IFilter filter : build.filters) {
			hybuild.addFilter(filter);
		}
		hybuild.setLoadingView(build.loadingView);
		hybuild.setAdView(build.adView);
		hybuild.setHyStorageControler(build.storageControler);
		hybuild.setHySchemeDispatcher(build.hySchemeDispatcher);
		hybuild.setHyStandaloneScheme(build.hyStandaloneScheme);
		hybuild.setShare(build.share);
		hybuild.build();

		// Mutates the builder's own list: caller plugins stay first and the built-ins are
		// appended, so [x.MyPlugin] becomes [x.MyPlugin, WebViewPlugin, HeaderPlugin, MenuPlugin]
		// as class names.
		List<String> plugins = build.plugins;
		plugins.addAll(getGlobalplugins());
		ProjectManager.getInstance().addGlobalPlugins(plugins);
		ProjectManager.getInstance().addPluginControler(new PluginControlerImpl());
	}

	/**
	 * Builds a fresh list on each call, holding the built-in plugin class names in fixed order.
	 */
	private List<String> getGlobalplugins() {
		List<String> ret = new ArrayList<>();
		ret.add(WebViewPlugin.class.getName());
		ret.add(HeaderPlugin.class.getName());
		ret.add(MenuPlugin.class.getName());
		return ret;
	}

	public static long DELAY_TIME = 1500;

}
