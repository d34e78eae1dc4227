package com.obroto.bean;

import java.io.Serializable;

/**
 * Only String fields, so default Java serialization covers the whole object.
 */
public class PosterShareBean implements Serializable {
    public String imageUrl;
    public String relateContentType;
    public String relateDataSourceId;
    public String activityAction;
    public String source;
    /**
     * The JSON array of image URLs, kept as its text.
     */
    public String imageUrlList;
}
