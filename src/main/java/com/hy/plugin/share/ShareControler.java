package com.hy.plugin.share;

/**
 * Holds the app's share service (HyInit).
 */
public class ShareControler {
    private static final ShareControler INSTANCE = new ShareControler();
    private IShare share;

    private ShareControler() {
    }

    public static ShareControler getInstance() {
        return INSTANCE;
    }

    public void setShare(IShare share) {
        this.share = share;
    }

    public IShare getShare() {
        return share;
    }
}
