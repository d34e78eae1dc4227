/*
 * Sends a form-encoded POST with the builder's headers and fields. When the task runs, it stores
 * the whole response body as a byte[] in result.
 */
package com.obroto.libtask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 以表单POST请求url的任务，结果为响应体byte[]
 */
public class CrossConductor extends AbsConductor {
    private final String url;
    private final Map<String, String> headers;
    private final List<FormPart> formParts;

    /**
     * The conductor keeps the builder's own header map and field list, not copies of them. Changes
     * made through the builder before the task runs will appear in the request.
     */
    private CrossConductor(Builder builder, TaskCallback callback) {
        super(callback);
        this.url = builder.url;
        this.headers = builder.headers;
        this.formParts = builder.formParts;
    }

    @Override
    protected void doWork() throws Exception {
        // Joins the fields as name=value pairs separated by '&', each URL-encoded in UTF-8. For
        // example, ("a", "x y") and ("b", null) give "a=x+y&b=", because a null value is sent as
        // an empty string. An empty field list sends an empty body.
        StringBuilder body = new StringBuilder();
        for (FormPart part : formParts) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(part.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(part.getValue() == null ? "" : part.getValue(), "UTF-8"));
        }
        // The url must have been set on the builder. If it is null or malformed, this line throws,
        // and run reports the failure through onMsgError.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Caller headers are set after the default Content-Type, so a header with the same
            // name replaces that default.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // A status of 400 or higher becomes an IOException, so onMsgError fires instead of
            // onMsgResult and result stays null.
            if (conn.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the body in chunks of up to 4096 bytes until read returns -1 at end of
            // stream.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            result = bytes.toByteArray();
        } finally {
            // Runs whether the request succeeded or threw, so the connection is released on every
            // path.
            conn.disconnect();
        }
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private List<FormPart> formParts = new ArrayList<>();

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * A null list is ignored, keeping the previous list, which starts out empty.
         */
        public Builder setFormParts(List<FormPart> formParts) {
            if (formParts != null) {
                this.formParts = formParts;
            }
            return this;
        }

        /**
         * The callback belongs to the conductor, not the builder. One builder can create several
         * conductors with different callbacks, but they share the same header map and field list.
         */
        public CrossConductor create(TaskCallback callback) {
            return new CrossConductor(this, callback);
        }
    }
}
