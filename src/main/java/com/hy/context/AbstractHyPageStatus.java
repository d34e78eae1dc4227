/*
 * No-op adapter of IHyPageStatus, so a listener overrides only the page events it needs (show,
 * hide, permission or activity results, new intents) and leaves the rest empty.
 */
package com.hy.context;

import android.content.Intent;

/**
 * IHyPageStatus that ignores every event; subclasses override what they need.
 */
public abstract class AbstractHyPageStatus implements IHyPageStatus {

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onBeforeHide() {
    }

    @Override
    public void onBeforeShow() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
