/*
 * The fields have no setters and are filled by reflection; data stays an unmapped JsonElement for
 * the caller.
 */
package com.obroto.http.core;

import com.google.gson.JsonElement;

/**
 * 接口返回的外层结构 {status, data}
 */
public class BaseModel {
    private int status;
    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public JsonElement getData() {
        return data;
    }
}
