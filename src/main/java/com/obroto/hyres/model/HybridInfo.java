/*
 * Holds the description of one offline page package and turns it into a fastjson object. Callers
 * fill the public fields directly, and toJsonObj reads them when it is called.
 */
package com.obroto.hyres.model;

import com.alibaba.fastjson.JSONObject;

/**
 * One offline page package: its id, version, where its files are (asset directory) and the url
 * prefix whose requests it answers.
 */
public class HybridInfo {
    public String hybridId;
    public int version;
    /** asset directory of the package's files, e.g. "hybrid/qav" */
    public String path;
    /** pages under this url prefix are served from the package */
    public String url;

    /**
     * Builds a new JSONObject on each call, using the field names as keys, so the keys stay in
     * step with the fields only if both are edited together.
     */
    public JSONObject toJsonObj() {
        JSONObject json = new JSONObject();
        json.put("hybridId", hybridId);
        json.put("version", version);
        json.put("path", path);
        json.put("url", url);
        return json;
    }
}
