/*
 * Shows a vertical list of courses that the caller passes as a parcelable list under
 * "courseDataList". onCreate reads the list, builds the RecyclerView with SubAdapter, then wires
 * the back text. If there is no intent, or the list is missing or empty, it returns early and
 * neither the list nor the back handler is set up. SubAdapter binds each CourseSimpleBean's text
 * fields into a CourseSimpleViewHolder and loads its icon with Glide.
 */
package com.melvetro.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetro.bean.CourseSimpleBean;
import com.obroto.dolly.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SubCourseActivity extends BaseActivity {
    private TextView backText;
    private ArrayList<CourseSimpleBean> dataList;
    private RecyclerView courseRecyclerView;
    /**
     * Used by Glide in the inner adapter, which binds image loads to this activity.
     */
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle outstanding) {
        super.onCreate(outstanding);
        setContentView(R.layout.a_sub_course_list);
        context = this;
        if (getIntent() == null) {
            return;
        }
        dataList = getIntent().getParcelableArrayListExtra("courseDataList");
        // size() <= 0 covers an empty list: an empty extra leaves only the inflated layout on
        // screen, with no adapter and no back handler.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        initRecyclerView(dataList);
        initBack();

    }

    private RecyclerView initRecyclerView(ArrayList<CourseSimpleBean> dataList) {
        courseRecyclerView = (RecyclerView) findViewById(R.id.sub_list);
        // The orientation is set after the manager is attached, but LinearLayoutManager already
        // defaults to vertical, so this order does not change the result.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        courseRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SubAdapter adapter = new SubAdapter(dataList);
        courseRecyclerView.setAdapter(adapter);
        courseRecyclerView.setItemAnimator(new DefaultItemAnimator());
        return courseRecyclerView;
    }

    private void initBack() {
        backText = (TextView) findViewById(R.id.sub_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Keeps the list reference it is given rather than a copy, so it shows whatever the activity
     * passed in.
     */
    public class SubAdapter extends RecyclerView.Adapter {
        private ArrayList<CourseSimpleBean> dataList;

        public SubAdapter(ArrayList<CourseSimpleBean> dataList) {
            this.dataList = dataList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_study_course_simple, parent, false);
            return new CourseSimpleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // An out-of-range position returns early and leaves the recycled row's previous
            // content as it was.
            if (i >= dataList.size() || i < 0) {
                return;
            }
            final CourseSimpleBean bean = dataList.get(i);
            CourseSimpleViewHolder holder = (CourseSimpleViewHolder) viewHolder;
            holder.title.setText(bean.title);
            holder.teacher.setText(bean.teacher);
            // totalCourse is placed between two fixed characters, so a bean with totalCourse 12
            // shows 12 between that prefix and suffix.
            holder.totalCourse.setText("共" + bean.totalCourse + "节");
            holder.content.setText(bean.content);
            // Glide is bound to the activity context, so image loads follow this activity's
            // lifecycle.
            Glide.with(context).load(bean.iconUrl).into(holder.icon);
        }

        @Override
        public int getItemCount() {
            // Null-safe count, so a null list shows no rows instead of throwing.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Looks up the child views once per inflated row, so that binding does not repeat
         * findViewById.
         */
        class CourseSimpleViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout;
            ImageView icon;
            TextView title;
            TextView teacher;
            TextView totalCourse;
            TextView content;

            public CourseSimpleViewHolder(View itemView) {
                super(itemView);
                layout = (RelativeLayout) itemView.findViewById(R.id.layout);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                title = (TextView) itemView.findViewById(R.id.title);
                content = (TextView) itemView.findViewById(R.id.content);
                teacher = (TextView) itemView.findViewById(R.id.teacher_name);
                totalCourse = (TextView) itemView.findViewById(R.id.text_course_total);
            }
        }
    }
}
