/*
 * Posts form parameters to an endpoint path and reports through an ICallback.
 */
package com.obroto.http.core;

import java.util.Map;

public interface IHttpProcessor {

    void post(String endUrl, Map<String, String> params, ICallback callBack);
}
