/*
 * Keeps the registered packages in one list behind the instance lock, at most one per non-null
 * hybridId, and answers lookups by id or by url. Readers get a snapshot copy, so later adds never
 * change a list already returned.
 */
package com.obroto.hyres;

import android.net.Uri;

import com.obroto.hyres.model.HybridInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The offline page packages the app holds (found by HyResInitializer).
 */
public class HybridManager {
    private static final HybridManager INSTANCE = new HybridManager();
    /**
     * Order matters: getHybridInfoByUrl returns the first package whose url is a prefix of the
     * request.
     */
    private final List<HybridInfo> infos = new ArrayList<HybridInfo>();

    private HybridManager() {
    }

    public static HybridManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(HybridInfo info) {
        // Replacing by id keeps ids unique, and the new entry goes to the end, so it also moves
        // behind older packages in url matching; an entry with a null id never replaces anything.
        HybridInfo old = getHybridInfoById(info.hybridId);
        if (old != null) {
            infos.remove(old);
        }
        infos.add(info);
    }

    public synchronized List<HybridInfo> getHybridInfos() {
        // Copies under the lock and wraps the copy read-only, so callers can iterate it without
        // holding the lock.
        return Collections.unmodifiableList(new ArrayList<HybridInfo>(infos));
    }

    public synchronized HybridInfo getHybridInfoById(String hybridId) {
        for (HybridInfo info : infos) {
            // A null hybridId never matches, so looking up null returns null.
            if (info.hybridId != null && info.hybridId.equals(hybridId)) {
                return info;
            }
        }
        return null;
    }

    /** The package that serves url: its url prefix, or the url's "hybridId" query; else null. */
    public synchronized HybridInfo getHybridInfoByUrl(String url) {
        if (url == null) {
            return null;
        }
        for (HybridInfo info : infos) {
            if (info.url != null && url.startsWith(info.url)) {
                return info;
            }
        }
        try {
            // Used only when no prefix matches; a missing parameter gives null, and
            // getQueryParameter throws for opaque uris, which is caught as no match.
            return getHybridInfoById(Uri.parse(url).getQueryParameter("hybridId"));
        } catch (Exception e) {
            return null;
        }
    }

    /** The hybrid id of the package that serves url (or url + params), null when none does. */
    public String getHybrididByUrlandParam(String url) {
        // Not synchronized itself, but getHybridInfoByUrl takes the lock.
        HybridInfo info = getHybridInfoByUrl(url);
        return info == null ? null : info.hybridId;
    }
}
