/*
 * Receives each detected screenshot's gallery URI and its media row data.
 */
package com.hy.util.screenshot;

import android.net.Uri;

public interface ScreenShotListener {
    public void onScreenshotTaken(Uri galleryUri, ScreenShotContentObserver.Data data);
}
