package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA device-id SDK (no registry serves it). This device has no MSA id service:
 * the listener hears that ids are not supported (no supplier), and the call returns
 * {@link #ERROR_DEVICE_NOT_SUPPORTED}.
 */
public class MdidSdkHelper {

    public static final int ERROR_DEVICE_NOT_SUPPORTED = 1;

    /**
     * Always answers not supported; MSA passes a supplier on devices it supports.
     */
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return ERROR_DEVICE_NOT_SUPPORTED;
    }
}
