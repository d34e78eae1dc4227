/*
 * Sets up the Hy framework at startup: the nested Build class collects optional collaborators
 * through chained setters, and constructing HyInit pushes each one into its process-wide singleton
 * manager. It then registers a fixed list of global plugin class names and starts a network
 * listener on the application context. Build only stores values, so nothing takes effect until
 * build() runs the constructor. A context must be set before build(), because the constructor
 * dereferences it at the end.
 */
package com.hy;

import android.content.Context;

import com.hy.controller.LoadingViewManager;
import com.hy.env.HyEnvManager;
import com.hy.env.IHyEnv;
import com.hy.filter.FilterControler;
import com.hy.filter.IFilter;
import com.hy.plugin.HyInfoPlugin;
import com.hy.plugin.PluginManager;
import com.hy.plugin.appinfo.Appinfo;
import com.hy.plugin.appinfo.CheckInstalledApp;
import com.hy.plugin.bridge.ChangeJsBridgePlugin;
import com.hy.plugin.calendar.CalendarEventPlugin;
import com.hy.plugin.common.CommPlugin;
import com.hy.plugin.contact.ContactPlugin;
import com.hy.plugin.debug.DebugPlugin;
import com.hy.plugin.debug.HostPlugin;
import com.hy.plugin.event.EventListenerPlugin;
import com.hy.plugin.event.NetworkListener;
import com.hy.plugin.network.NetworkType;
import com.hy.plugin.photo.ImageConvertPlugin;
import com.hy.plugin.photo.PhotoPlugin;
import com.hy.plugin.scheme.QunarJsPlugin;
import com.hy.plugin.scheme.SchemeResult;
import com.hy.plugin.scheme.SendScheme;
import com.hy.plugin.screenshot.ScreenshotObserverPlugin;
import com.hy.plugin.share.IShare;
import com.hy.plugin.share.ShareCQPlugin;
import com.hy.plugin.share.ShareControler;
import com.hy.plugin.share.StandardSharePlugin;
import com.hy.plugin.uploadpic.ImageUploadPlugin;
import com.hy.plugin.uploadpic.ImageUploadPluginV1;
import com.hy.plugin.uploadpic.UploadHeadImagePlugin;
import com.hy.plugin.webview.WebViewAttributePlugin;
import com.hy.storage.IHyStorageControler;
import com.hy.storage.StorageManager;
import com.hy.util.HyWebSynCookieUtil;
import com.hy.util.animation.AnimationType;
import com.hy.util.animation.HyAnimationUtil;
import com.hy.util.scheme.IHySchemeDispatcher;
import com.hy.util.scheme.IHyStandaloneScheme;
import com.hy.util.scheme.SchemeDispatcherControler;
import com.hy.view.loading.IAdLoadingView;
import com.hy.view.loading.ILoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hy 启动初始化类 必须设置context
 * 
 */
public class HyInit {

    /**
     * Environment, filter, loading view, ad view and storage controller are applied only when
     * non-null, so the matching manager is not called at all for a missing value. Context,
     * animation type, intercept flag, cookie callback, scheme handlers and share are passed
     * through even when null.
     */
    public HyInit(Build build) {

        if (build.hyEnv != null) {
            HyEnvManager.getInstance().setHyEnv(build.hyEnv);
        }
        ProjectManager.getInstanceNoCheck().setContext(build.context);
        HyAnimationUtil.getInstance().setType(build.animationType);
        // This value is true unless the builder turned it off, because Build initialises
        // isResourceIntercept to true.
        ProjectManager.getInstanceNoCheck().isNeedResourceIntercept(build.isResourceIntercept);
        ProjectManager.getInstanceNoCheck().setSyncCookieCallback(build.syncCookie);

        if (build.filter != null) {
            // FilterControler receives this through add rather than a setter. Each HyInit built
            // therefore contributes one more filter instead of replacing an earlier one.
            FilterControler.getInstance().add(build.filter);
        }

        if (build.loadingView != null) {
            LoadingViewManager.getInstance().setLoadingView(build.loadingView);
        }

        if (build.adView != null) {
            LoadingViewManager.getInstance().setAdView(build.adView);
        }

        if (build.controler != null) {
            StorageManager.getInstance().setHyStoregeControler(build.controler);
        }

        // Unlike the guarded settings above, these are set unconditionally, so a dispatcher or
        // standalone scheme left unset in the builder is passed on as null.
        SchemeDispatcherControler.getInstance().setHySchemeDispatcher(build.hySchemeDispatcher);
        SchemeDispatcherControler.getInstance().setHyStandaloneScheme(build.hyStandaloneScheme);

        ShareControler.getInstance().setShare(build.share);

        // Plugins are registered only after every manager above has been configured.
        addGlobalplugins();

        // 注册网络监听
        new NetworkListener().register(build.context.getApplicationContext());
    }

    /**
     * Collects fully qualified class names, not instances, and hands the whole list to
     * PluginManager in one call. In a release build the list holds 21 names; otherwise HostPlugin
     * and DebugPlugin are placed first, giving 23.
     */
    private void addGlobalplugins() {

        List<String> globalPlugins = new ArrayList<>();

        // The release check is read from ProjectManager, which the constructor has configured just
        // before this method runs.
        if (!ProjectManager.getInstanceNoCheck().isRelease()) {
            globalPlugins.add(HostPlugin.class.getName());
            globalPlugins.add(DebugPlugin.class.getName());
        }
        globalPlugins.add(QunarJsPlugin.class.getName());
        globalPlugins.add(WebViewAttributePlugin.class.getName());
        globalPlugins.add(StandardSharePlugin.class.getName());
        globalPlugins.add(PhotoPlugin.class.getName());
        globalPlugins.add(NetworkType.class.getName());
        globalPlugins.add(SendScheme.class.getName());
        globalPlugins.add(ImageUploadPlugin.class.getName());
        globalPlugins.add(ImageUploadPluginV1.class.getName());
        globalPlugins.add(UploadHeadImagePlugin.class.getName());
        globalPlugins.add(CommPlugin.class.getName());
        globalPlugins.add(SchemeResult.class.getName());
        globalPlugins.add(CalendarEventPlugin.class.getName());
        globalPlugins.add(HyInfoPlugin.class.getName());
        globalPlugins.add(ScreenshotObserverPlugin.class.getName());
        globalPlugins.add(ImageConvertPlugin.class.getName());
        globalPlugins.add(EventListenerPlugin.class.getName());
        globalPlugins.add(Appinfo.class.getName());
        globalPlugins.add(CheckInstalledApp.class.getName());
        globalPlugins.add(ShareCQPlugin.class.getName());
        globalPlugins.add(ContactPlugin.class.getName());
        globalPlugins.add(ChangeJsBridgePlugin.class.getName());
        PluginManager.addGlobalPlugins(globalPlugins);
    }

    /**
     * Fields stay null until their setter is called, except isResourceIntercept, which starts as
     * true. Each setter returns this so calls can be chained before build().
     */
    public static class Build {

        private Context context;
        private IHyStorageControler controler;
        private IFilter filter;
        private ILoadingView loadingView;
        private AnimationType animationType;
        private IAdLoadingView adView;
        /**
         * Defaults to true, so interception stays on unless setNeedResourceIntercept(false) is
         * called.
         */
        private boolean isResourceIntercept = true;
        private HyWebSynCookieUtil.ISyncCookie syncCookie;
        private IHyEnv hyEnv;
        private IHySchemeDispatcher hySchemeDispatcher;
        private IHyStandaloneScheme hyStandaloneScheme;
        private IShare share;

        public Build setContext(Context context) {
            this.context = context;
            return this;
        }

        public Build setAnimationType(AnimationType animationType) {
            this.animationType = animationType;
            return this;
        }

        /**
         * 是否需要拦截请求，默认為true 不需要拦截 设置false
         */

        public Build setNeedResourceIntercept(boolean isNeedIntercept) {

            isResourceIntercept = isNeedIntercept;
            return this;
        }

        /**
         * 设置cookie同步回调
         */
        public Build setSyncCookieCallback(HyWebSynCookieUtil.ISyncCookie sync) {

            syncCookie = sync;
            return this;
        }

        /**
         * Despite the name, only one filter is kept, so a second call replaces the first and only
         * the last filter reaches FilterControler.
         */
        public Build addFilter(IFilter filter) {
            this.filter = filter;
            return this;
        }

        public Build setLoadingView(ILoadingView loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Build setAdView(IAdLoadingView adView) {

            this.adView = adView;
            return this;
        }

        public Build setHyStorageControler(IHyStorageControler controler) {
            this.controler = controler;
            return this;
        }

        public Build setHyEnv(IHyEnv hyEnv) {

            this.hyEnv = hyEnv;
            return this;
        }

        public Build setHySchemeDispatcher(IHySchemeDispatcher hySchemeDispatcher) {

            this.hySchemeDispatcher = hySchemeDispatcher;
            return this;
        }

        public Build setHyStandaloneScheme(IHyStandaloneScheme hyStandaloneScheme) {

            this.hyStandaloneScheme = hyStandaloneScheme;
            return this;
        }

        public Build setShare(IShare share) {
            this.share = share;
            return this;
        }

        /**
         * All side effects happen here, inside the HyInit constructor. Calling build() twice
         * applies everything again, adding the filter a second time and registering another
         * NetworkListener.
         */
        public HyInit build() {

            return new HyInit(this);
        }

    }
}
