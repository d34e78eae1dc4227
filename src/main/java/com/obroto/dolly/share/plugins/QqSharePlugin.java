/*
 * Handles the QQ and QQ_ZONE channels by starting QqEntryActivity with the whole ShareData, so no
 * type dispatch happens in share(). shareMusic and shareApp fill a Bundle with string keys taken
 * from ShareData, and shareMusic also adds a channel flag from getChannel.
 */
package com.obroto.dolly.share.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.obroto.dolly.share.IShare;
import com.obroto.dolly.share.ShareData;
import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.entry.QqEntryActivity;

/**
 * QQ plugin for channels QQ and QQ_ZONE. share() only starts QqEntryActivity, which receives the
 * whole ShareData.
 */
public class QqSharePlugin implements IShare {

    @Override
    public boolean filter(int shareChannel) {
        // One plugin serves both channels; which one was chosen only matters in getChannel.
        return shareChannel == ShareChannel.QQ || shareChannel == ShareChannel.QQ_ZONE;
    }

    @Override
    public void share(Activity activity, ShareData shareData) {
        // Every share type goes through the entry activity; the per-type methods here are not
        // called by share().
        QqEntryActivity.start(activity, shareData);
    }

    /**
     * Channel QQ_ZONE maps to 1, and any other channel (QQ, given filter) maps to 2. The result is
     * stored under "cflag".
     */
    private int getChannel(ShareData shareData) {
        return shareData.getShareChannel() == ShareChannel.QQ_ZONE ? 1 : 2;
    }

    @Override
    public void shareMusic(Activity activity, ShareData shareData) {
        Bundle bundle = new Bundle();
        // Music uses req_type 2 and also adds targetUrl, audio_url and cflag; shareApp below uses
        // req_type 6 and omits those keys.
        bundle.putInt("req_type", 2);
        bundle.putString("title", shareData.getTitle());
        bundle.putString("summary", shareData.getDescription());
        bundle.putString("targetUrl", shareData.getLinkUrl());
        bundle.putString("imageUrl", shareData.getImageUrl());
        bundle.putString("audio_url", shareData.getMusicUrl());
        bundle.putString("appName", shareData.getAppName());
        bundle.putInt("cflag", getChannel(shareData));
    }

    @Override
    public void shareApp(Activity activity, ShareData shareData) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 6);
        bundle.putString("title", shareData.getTitle());
        bundle.putString("summary", shareData.getDescription());
        bundle.putString("imageUrl", shareData.getImageUrl());
        bundle.putString("appName", shareData.getAppName());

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
