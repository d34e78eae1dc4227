/*
 * Builds and applies the browser configuration in the constructor. The Build collects caller
 * settings, and the constructor copies them into a BrowserInit builder, adds the built-in plugin
 * and default loading views, and runs it. It then makes sure Fresco is initialized. Build.build()
 * is the entry point, and the whole setup runs again each time it is called.
 */
package com.selleren;

import android.content.Context;

import com.garralia.BrowserInit;
import com.selleren.plugin.deviceinfo.DeviceInfoPlugin;
import com.selleren.view.QAdLoadingView;
import com.selleren.view.QLoadingView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hy.env.IHyEnv;
import com.hy.filter.IFilter;
import com.hy.plugin.share.IShare;
import com.hy.storage.IHyStorageControler;
import com.hy.util.animation.AnimationType;
import com.hy.util.scheme.IHySchemeDispatcher;
import com.hy.view.loading.IAdLoadingView;
import com.hy.view.loading.ILoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * H5框架初始化
 */
public class SelleRenInit {

    public SelleRenInit(Build build) {
        BrowserInit.Build builder = new BrowserInit.Build();
        builder.setContext(build.context);
        builder.setAnimationType(build.animationType);
        // Filters are added in the order they were registered.
        for (IFilter filter : build.filters) {
            builder.addFilter(filter);
        }
        // Caller plugins come first, then the built-in DeviceInfoPlugin class name. Duplicates are
        // kept, so adding DeviceInfoPlugin yourself puts it in the list twice.
        List<String> list = new ArrayList<>(build.plugins);
        list.addAll(getPlugins());
        builder.addPlugins(list);
        // Null loading views fall back to the Q defaults, with a fresh instance per build.
        if (build.loadingView == null) {
            builder.setLoadingView(new QLoadingView());
        } else {
            builder.setLoadingView(build.loadingView);
        }
        if (build.adView == null) {
            builder.setAdLoadingView(new QAdLoadingView());
        } else {
            builder.setAdLoadingView(build.adView);
        }
        // Storage, environment, scheme dispatcher and share are passed through as given, and are
        // null if never set.
        builder.setHyStorageControler(build.storageControler);
        builder.setHyEnv(build.hyEnv);
        builder.setHySchemeDispatcher(build.hySchemeDispatcher);
        builder.setShare(build.share);
        builder.build();

        // The guard lets a second build run without initializing Fresco again. It uses the same
        // context given to the browser builder.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(build.context);
        }
    }

    private static List<String> getPlugins() {
        List<String> list = new ArrayList<>();
        list.add(DeviceInfoPlugin.class.getName());
        return list;
    }

    /**
     * Fluent settings holder. Only the animation type has a non-null default, and the plugin and
     * filter lists grow with each add call and are never cleared.
     */
    public static class Build {
        private AnimationType animationType = new AnimationTypeImpl();
        private List<String> plugins = new ArrayList<>();
        private ILoadingView loadingView = null;
        private IAdLoadingView adView = null;
        private IHyEnv hyEnv = null;
        private IHySchemeDispatcher hySchemeDispatcher = null;
        private IShare share = null;
        private Context context = null;
        private List<IFilter> filters = new ArrayList<>();
        private IHyStorageControler storageControler = null;

        public Build setContext(Context context) {
            this.context = context;
            return this;
        }

        public Build setAnimationType(AnimationType animationType) {
            this.animationType = animationType;
            return this;
        }

        public Build addPlugin(String plugin) {
            this.plugins.add(plugin);
            return this;
        }

        public Build addPlugins(List<String> list) {
            this.plugins.addAll(list);
            return this;
        }

        public Build setLoadingView(ILoadingView loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Build setAdLoadingView(IAdLoadingView adView) {
            this.adView = adView;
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

        public Build setShare(IShare share) {
            this.share = share;
            return this;
        }

        public Build addFilter(IFilter iFilter) {
            this.filters.add(iFilter);
            return this;
        }

        public Build setHyStorageControler(IHyStorageControler hyStorageControler) {
            this.storageControler = hyStorageControler;
            return this;
        }

        /**
         * Creating the SelleRenInit performs the whole initialisation in one step.
         */
        public SelleRenInit build() {
            return new SelleRenInit(this);
        }
    }
}
