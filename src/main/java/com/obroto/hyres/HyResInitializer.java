/*
 * The first getInstance call builds the single instance: it keeps the application context, reads
 * every package manifest into HybridManager, then adds one filter to FilterControler. Later calls
 * ignore their context and return that same instance. For each request the filter finds the
 * package by url, cuts the package's url path off the request path, and opens the rest as an asset
 * under the package directory. When any step fails it returns null, leaving the request unanswered
 * by this filter.
 */
package com.obroto.hyres;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.hy.ProjectManager;
import com.hy.constants.HyConstants;
import com.hy.context.IHyWebView;
import com.hy.filter.FilterControler;
import com.hy.filter.IFilter;
import com.hy.plugin.photo.utils.HyMimeTypeUtils;
import com.hy.util.LogUtil;
import com.hy.util.QunarWebResourceResponse;
import com.obroto.hyres.model.HybridInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the offline page packages in the app's assets and lets web views load their pages from
 * them. A package is a directory assets/hybrid/&lt;dir&gt;/ with a manifest.json
 * {"hybridId", "version", "url"}; a request for url + "x/y.js" is answered with the package's
 * file x/y.js when it exists (and resource interception is on, see HyInit).
 */
public class HyResInitializer {
    private static HyResInitializer instance;
    private final Context context;

    private HyResInitializer(Context context) {
        // The application context, so the long-lived instance holds no activity.
        this.context = context.getApplicationContext();
        // The scan completes before the filter is added, so no request reaches the filter while
        // the package list is still empty.
        scan();
        FilterControler.getInstance().add(new OfflineFilter());
    }

    /**
     * synchronized so that two first calls on different threads build one instance and scan once.
     */
    public static synchronized HyResInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new HyResInitializer(context);
        }
        return instance;
    }

    private void scan() {
        AssetManager assets = context.getAssets();
        try {
            // Each directory name under the assets root is tried as one package.
            String[] dirs = assets.list(HyConstants.ASSETS_ROOT);
            if (dirs == null) {
                return;
            }
            for (String dir : dirs) {
                String path = HyConstants.ASSETS_ROOT + "/" + dir;
                // Each directory has its own try, so one with a missing manifest or bad JSON is
                // logged and skipped while the rest still load.
                try {
                    JSONObject manifest = JSONObject.parseObject(read(assets.open(path + "/manifest.json")));
                    HybridInfo info = new HybridInfo();
                    info.hybridId = manifest.getString("hybridId");
                    // getIntValue gives 0 when version is absent.
                    info.version = manifest.getIntValue("version");
                    info.url = manifest.getString("url");
                    info.path = path;
                    // add replaces any package already held with the same hybridId, so when two
                    // directories share an id, the later one in listing order wins.
                    HybridManager.getInstance().add(info);
                } catch (Exception e) {
                    LogUtil.e("HyResInitializer", "not a package: " + path, e);
                }
            }
        } catch (IOException e) {
            // Only listing the root fails here; then no package is registered, but the filter is
            // still added.
            LogUtil.e("HyResInitializer", "assets", e);
        }
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8; the stream is always closed,
     * even when reading throws.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies chunk by chunk until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private class OfflineFilter implements IFilter {

        @Override
        public boolean shouldOverrideUrlLoading(IHyWebView webView, String url) {
            // Never takes over navigation; only resource loading is served.
            return false;
        }

        @Override
        public QunarWebResourceResponse shouldInterceptRequest(IHyWebView webView, String url, String method) {
            // Answers only GET requests, and only while resource interception is on; everything
            // else gets null.
            if (!ProjectManager.getInstanceNoCheck().getNeedResourceIntercept() || !"GET".equalsIgnoreCase(method)) {
                return null;
            }
            HybridInfo info = HybridManager.getInstance().getHybridInfoByUrl(url);
            // getHybridInfoByUrl can also match through a hybridId query, so this keeps only
            // prefix matches, because the relative path is cut from that prefix.
            if (info == null || info.url == null || !url.startsWith(info.url)) {
                return null;
            }
            // For example, a package url path of /app/ and a request path of /app/js/a.js give the
            // relative name js/a.js; Uri.getPath drops any query string.
            String file = Uri.parse(url).getPath();
            String prefixPath = Uri.parse(info.url).getPath();
            // getPath can return null, and a request path shorter than the prefix path cannot lie
            // under it.
            if (file == null || prefixPath == null || file.length() < prefixPath.length()) {
                return null;
            }
            String relative = file.substring(prefixPath.length());
            // Leading slashes are stripped, so a prefix without a trailing slash still works: /app
            // with /app/a.js yields a.js.
            while (relative.startsWith("/")) {
                relative = relative.substring(1);
            }
            // An empty name would name the package directory itself, and any name containing .. is
            // refused, so the opened path always stays under info.path.
            if (relative.length() == 0 || relative.contains("..")) {
                return null;
            }
            try {
                // The MIME type comes from the relative name, and the charset is utf-8 for every
                // file; the opened asset stream is not closed here but handed to the response.
                return new QunarWebResourceResponse(HyMimeTypeUtils.obtainMimeType(relative), "utf-8",
                        context.getAssets().open(info.path + "/" + relative));
            } catch (IOException e) {
                // A file missing from the package gives null, so the request is not answered from
                // assets.
                return null;
            }
        }
    }
}
