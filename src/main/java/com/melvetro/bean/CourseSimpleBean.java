/*
 * Holds a course summary and passes it between Android components through a Parcel, writing and
 * reading its seven fields in one fixed order.
 */
package com.melvetro.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseSimpleBean implements Parcelable {
    public String id;
    public String iconUrl;
    public String title;
    public String content;
    public String teacher;
    public String url;
    public int totalCourse;

    public CourseSimpleBean() {
    }

    /**
     * Reads the six strings and then the int in exactly the order writeToParcel writes them.
     * Adding or reordering a field means changing both methods together, or values shift into the
     * wrong fields.
     */
    protected CourseSimpleBean(Parcel in) {
        id = in.readString();
        iconUrl = in.readString();
        title = in.readString();
        content = in.readString();
        teacher = in.readString();
        url = in.readString();
        totalCourse = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(iconUrl);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(teacher);
        dest.writeString(url);
        dest.writeInt(totalCourse);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild single instances
     * and typed arrays from a Parcel.
     */
    public static final Creator<CourseSimpleBean> CREATOR = new Creator<CourseSimpleBean>() {
        @Override
        public CourseSimpleBean createFromParcel(Parcel in) {
            return new CourseSimpleBean(in);
        }

        @Override
        public CourseSimpleBean[] newArray(int size) {
            return new CourseSimpleBean[size];
        }
    };
}
