/*
 * Holds a recommendation's icon, title, content, id, link and click action. It implements
 * Parcelable so it can be passed between Android components.
 */
package com.obroto.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendSimpleBean implements Parcelable {

    public String iconUrl;
    public String title;
    public String content;
    public String id;
    public String url;

    public ClickBean clickBean;

    public RecommendSimpleBean() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. id, url and clickBean are
     * not in the parcel and stay null on the copy.
     */
    public RecommendSimpleBean(Parcel in) {
        iconUrl = in.readString();
        title = in.readString();
        content = in.readString();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
        dest.writeString(title);
        dest.writeString(content);
    }
}
