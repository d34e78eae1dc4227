/*
 * Parcelable holder for a course summary, sent through an Android Parcel by writeToParcel and
 * rebuilt by the CREATOR below.
 */
package com.obroto.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseSimpleBean implements Parcelable {

    public String id;
    public String iconUrl;
    public String url;
    public String title;
    public String content;
    public String teacher;
    public int totalCourse;
    public ClickBean clickBean;

    public CourseSimpleBean() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: iconUrl, title, content, teacher,
     * then totalCourse. Changing one order without the other shifts every later value into the
     * wrong field.
     */
    protected CourseSimpleBean(Parcel in) {
        iconUrl = in.readString();
        title = in.readString();
        content = in.readString();
        teacher = in.readString();
        totalCourse = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(teacher);
        dest.writeInt(totalCourse);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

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
