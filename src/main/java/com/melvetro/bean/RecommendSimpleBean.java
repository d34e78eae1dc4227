/*
 * Holds a recommendation entry and passes it between Android components through a Parcel as five
 * strings.
 */
package com.melvetro.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendSimpleBean implements Parcelable {
    public String id;
    public String iconUrl;
    public String title;
    public String content;
    public String url;

    public RecommendSimpleBean() {
    }

    /**
     * The read order here is iconUrl, title, content, id, url, which differs from the declaration
     * order. It must stay identical to the order in writeToParcel, or fields receive each other's
     * values.
     */
    public RecommendSimpleBean(Parcel in) {
        iconUrl = in.readString();
        title = in.readString();
        content = in.readString();
        id = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(id);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendSimpleBean> CREATOR = new Creator<RecommendSimpleBean>() {
        @Override
        public RecommendSimpleBean createFromParcel(Parcel in) {
            return new RecommendSimpleBean(in);
        }

        @Override
        public RecommendSimpleBean[] newArray(int size) {
            return new RecommendSimpleBean[size];
        }
    };
}
