package com.hy.plugin.share;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The app's share service, given to HyInit (com.hy.share.XShare).
 */
public interface IShare {

    /**
     * @param type     share type ("share.shareToPlatform", "single_share", ...)
     * @param data     what to share, JSON
     * @param arg      extra argument of the type
     * @param callback id the result is reported under
     */
    void share(Context context, String type, String data, String arg, String callback, Bitmap image);

    void share(Context context, String type, Bitmap image, String arg, IShareCallback callback);
}
