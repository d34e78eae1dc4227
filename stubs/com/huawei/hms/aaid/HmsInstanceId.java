package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/**
 * Stand-in for Huawei Mobile Services (no registry serves it). HMS Core is not on this device, so
 * asking for a push token fails with {@link ApiException}.
 */
public class HmsInstanceId {

    /** The status of a call that found no HMS Core. */
    public static final int STATUS_HMS_UNAVAILABLE = 1;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * Always throws, while HMS gives a token when HMS Core is present.
     */
    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(STATUS_HMS_UNAVAILABLE, "HMS Core is not available");
    }
}
