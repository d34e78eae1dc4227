/*
 * Shows a vertical list of courses passed in the "courseDataList" parcelable extra. If the intent
 * or the list is missing or empty, onCreate returns after setting the layout, and neither the list
 * nor the back button is wired. SubAdapter binds each CourseSimpleBean into an inflated row, and
 * the row's icon is loaded by Glide from iconUrl.
 */
package com.obroto.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.aop.SingleClick;
import com.obroto.bean.CourseSimpleBean;
import com.obroto.dolly.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SubCourseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sub_course_list);

        if (getIntent() == null) return;
        ArrayList<CourseSimpleBean> courseDataList = getIntent().getParcelableArrayListExtra("courseDataList");
        // An empty list exits early too, leaving the screen with no rows and an inactive back
        // button.
        if (courseDataList == null || courseDataList.size() <= 0) return;

        initRecyclerView(courseDataList);
        initBack();
    }

    /**
     * Sets up a vertical LinearLayoutManager and attaches a SubAdapter built over the given list.
     */
    private RecyclerView initRecyclerView(ArrayList<CourseSimpleBean> courseDataList) {
        RecyclerView list = findViewById(R.id.sub_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SubAdapter adapter = new SubAdapter(courseDataList);
        list.setAdapter(adapter);
        list.setItemAnimator(new DefaultItemAnimator());
        return list;
    }

    private void initBack() {
        findViewById(R.id.sub_back).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads from the list given to its constructor. Changes to that list become visible only after
     * the adapter is notified.
     */
    public class SubAdapter extends RecyclerView.Adapter {

        private ArrayList<CourseSimpleBean> dataList;


        private SubAdapter(ArrayList<CourseSimpleBean> courseDataList) {
            dataList = courseDataList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_course_simple, parent, false);
            return new CourseSimpleViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Guards against a position outside the list so that get never throws.
            if (position >= dataList.size() || position < 0) return;
            CourseSimpleBean courseSimpleBean = dataList.get(position);
            CourseSimpleViewHolder courseSimpleViewHolder = (CourseSimpleViewHolder) holder;

            courseSimpleViewHolder.title.setText(courseSimpleBean.title);
            courseSimpleViewHolder.teacher.setText(courseSimpleBean.teacher);
            // Wraps the count in the "共…节" template, so a totalCourse of 12 is shown as "共12节".
            courseSimpleViewHolder.totalCourse.setText("共" + courseSimpleBean.totalCourse + "节");
            courseSimpleViewHolder.content.setText(courseSimpleBean.content);

            // Glide loads the image with the activity's mContext, so the request is tied to this
            // activity.
            Glide.with(mContext).load(courseSimpleBean.iconUrl).into(courseSimpleViewHolder.icon);

        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Looks up the row's child views once per holder so that binding does no repeated
         * findViewById calls.
         */
        class CourseSimpleViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout;
            ImageView icon;
            TextView title;
            TextView content;
            TextView teacher;
            TextView totalCourse;

            public CourseSimpleViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.layout);
                icon = itemView.findViewById(R.id.icon);
                title = itemView.findViewById(R.id.title);
                content = itemView.findViewById(R.id.content);
                teacher = itemView.findViewById(R.id.teacher_name);
                totalCourse = itemView.findViewById(R.id.text_course_total);
            }
        }
    }
}
