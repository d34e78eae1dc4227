package com.hy.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request and message codes unique within the process.
 */
public class GenerateRequestCode {
    private static final AtomicInteger NEXT = new AtomicInteger(0x1000);

    public static int getRequestCode() {
        return NEXT.getAndIncrement();
    }
}
