package com.huawei.hms.common;

/**
 * Stand-in for Huawei Mobile Services (no registry serves it): a failed HMS call.
 */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
