/*
 * Immutable holder of the three values a web view resource needs: MIME type, character encoding
 * and the byte stream. The stream is stored as given; this class neither reads it nor closes it.
 */
package com.hy.util;

import java.io.InputStream;

/**
 * A resource served to the web view instead of the network (turned into a WebResourceResponse).
 */
public class QunarWebResourceResponse {
    private String mimeType;
    private String encoding;
    private InputStream data;

    public QunarWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getData() {
        return data;
    }
}
