/*
 * Handles the WEIBO channel by starting WeiBoEntryActivity with the whole ShareData. The per-type
 * methods here are empty, so any handling by share type must happen in that activity, not in this
 * plugin.
 */
package com.obroto.dolly.share.plugins;

import android.app.Activity;

import com.obroto.dolly.share.IShare;
import com.obroto.dolly.share.ShareData;
import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.entry.WeiBoEntryActivity;

/**
 * Weibo plugin for channel WEIBO. share() hands the whole ShareData to WeiBoEntryActivity, and the
 * per-type methods here do nothing.
 */
public class WeiBoSharePlugin implements IShare {

    @Override
    public boolean filter(int shareChannel) {
        // Claims only WEIBO, so this plugin is chosen for no other channel.
        return shareChannel == ShareChannel.WEIBO;
    }

    @Override
    public void share(Activity activity, ShareData shareData) {
        // share() does no install check or type dispatch before starting the activity.
        WeiBoEntryActivity.start(activity, shareData);
    }

    @Override
    public void shareMusic(Activity activity, ShareData shareData) {

    }

    @Override
    public void shareApp(Activity activity, ShareData shareData) {

    }

    @Override
    public void shareWebPage(Activity activity, ShareData shareData) {

    }

    @Override
    public void shareImages(Activity activity, ShareData shareData) {

    }

    @Override
    public void shareVideos(Activity activity, ShareData shareData) {

    }

    @Override
    public void shareText(Activity activity, ShareData shareData) {

    }
}
