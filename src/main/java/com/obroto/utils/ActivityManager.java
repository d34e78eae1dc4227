/*
 * Keeps an in-memory stack of open pages and a capture flag for each. Pages are added at the top,
 * and lookups by url scan from the top down, so duplicates resolve to the most recent one. Every
 * method is synchronized on the single instance.
 */
package com.obroto.utils;

import com.obroto.bean.CapturedPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The open pages (activities and web pages) and whether each may be captured for a back track.
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    /**
     * The order is the order of addPage calls, and the last element counts as the top page.
     */
    private final List<CapturedPage> pages = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPage(CapturedPage page) {
        pages.add(page);
    }

    /**
     * Removes the latest page with this url.
     */
    public synchronized void removePage(String url) {
        // Removes at most one entry. If nothing matches, nothing happens, and a null url matches a
        // page whose url is null.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (equals(pages.get(i).url, url)) {
                pages.remove(i);
                return;
            }
        }
    }

    /**
     * Marks the latest page with this url as one to capture.
     */
    public synchronized void changePageCaptured(String url) {
        // Sets the flag only and never clears it. A url that matches no page changes nothing.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (equals(pages.get(i).url, url)) {
                pages.get(i).capture = true;
                return;
            }
        }
    }

    /**
     * Whether the page on top may be captured.
     */
    public synchronized boolean isTopPageCaptured() {
        // Returns false when no pages are tracked.
        return !pages.isEmpty() && pages.get(pages.size() - 1).capture;
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
