/*
 * Tests the favourites screen and the course and recommended lists against a local backend set up
 * by ContentBackend. The favourites test opens CollectActivity the way the app does, through
 * CollectActivity.start on a host activity. It checks the three pages' rows and the request each
 * page sent, then deletes one product in edit mode and checks the delete request and the remaining
 * rows. The course list is filled from intent extras, while the recommended tabs load from the
 * backend, so only they are waited for. Rows are read as joined visible texts by
 * ContentBackend.rows.
 */
package com.obroto.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obroto.bean.CourseSimpleBean;
import com.obroto.dolly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** Favourites (from the mine page's CollectActivity.start), and the course and recommended lists. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend on the shared data directory, and tearDown stops it.
        backend = ContentBackend.start("stubs/backend/data");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void favouritesListEachKindAndDeleteOne() throws Exception {
        android.app.Activity host = ContentBackend.host();
        CollectActivity.start(host);
        // start() only records the intent on the host, so the activity is then built from that
        // intent with whatever extras start() put in it.
        Intent started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class, started).setup().get();
        ViewPager pager = activity.findViewById(R.id.collect_view_pager);
        // Pages 0, 1 and 2 hold evaluations, products and articles. Each list is the RecyclerView
        // with id list inside that page.
        RecyclerView evaluations = list(pager, 0);
        RecyclerView products = list(pager, 1);
        RecyclerView articles = list(pager, 2);
        // the rows shown, not the adapters' counts: the lists are filled on the network thread before their notify is posted
        ContentBackend.waitFor("three lists", () -> ContentBackend.rows(evaluations).size() == 2
                && ContentBackend.rows(products).size() == 3 && ContentBackend.rows(articles).size() == 1);
        assertEquals(Arrays.asList("安心重疾险分析 条款逐条看", "少儿医疗险分析 已下架的分析 已下架"), ContentBackend.rows(evaluations));
        assertEquals("百万医疗险 住院医疗 ¥299", ContentBackend.rows(products).get(1));
        assertEquals(Arrays.asList("重疾险怎么选 五个要点"), ContentBackend.rows(articles));
        List<String> types = new ArrayList<>();
        // Each page requests collectList once with its own type. The list is sorted because the
        // three requests run on network threads in no fixed order.
        for (BackendServer.Call call : ContentBackend.calls(backend, "api/collectList")) {
            types.add(call.params.get("type"));
        }
        java.util.Collections.sort(types);
        assertEquals(Arrays.asList("ARTICLE", "EVALUATION", "PRODUCT"), types);

        // edit on the products page, then delete the second product
        pager.setCurrentItem(1);
        // SingleClick's last tap is static and on the wall clock: an earlier test's onClick tap less than 500 ms ago would swallow this one
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obroto.aop.SingleClickUtil.class, "mLastMethodName", null);
        // Switches the list into edit mode, which shows a delete button on each product row.
        activity.findViewById(R.id.text_edit).performClick();
        // Called only for its layout, so the rows rebound in edit mode exist as children before
        // one is picked.
        ContentBackend.rows(products);
        // Child 1 is the second product row, the one with no P2 in the delete request checked
        // below.
        View delete = products.getChildAt(1).findViewById(R.id.product_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        Thread.sleep(600); // a second tap within 500 ms is taken for a double tap (SingleClick)
        delete.performClick();
        // The adapter shrinking from 3 to 2 shows the delete reply was applied. The request's no
        // and type params are then checked.
        ContentBackend.waitFor("the delete", () -> products.getAdapter().getItemCount() == 2);
        BackendServer.Call call = ContentBackend.calls(backend, "api/collectDelete").get(0);
        assertEquals("P2", call.params.get("no"));
        assertEquals("PRODUCT", call.params.get("type"));
        assertEquals(Arrays.asList("安心重疾险 保一百种重疾 ¥199", "意外险 出行保障 ¥49"), ContentBackend.rows(products));
    }

    @Test
    public void courseAndRecommendedListsShowSeveralEntries() throws Exception {
        // Three courses made in the test and passed as a parcelable list extra, so this screen
        // needs no backend.
        ArrayList<CourseSimpleBean> courses = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            CourseSimpleBean course = new CourseSimpleBean();
            course.title = "课程" + i;
            course.content = "第" + i + "课";
            course.teacher = "老师" + i;
            // 10 + i gives 11, 12 and 13, the lesson counts that appear in the expected row texts.
            course.totalCourse = 10 + i;
            courses.add(course);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCourseActivity.class).putParcelableArrayListExtra("courseDataList", courses);
        SubCourseActivity courseList = Robolectric.buildActivity(SubCourseActivity.class, intent).setup().get();
        // No waiting here: the data comes from the intent and is bound during setup().
        assertEquals(Arrays.asList("课程1 第1课 老师1 共11节", "课程2 第2课 老师2 共12节", "课程3 第3课 老师3 共13节"),
                ContentBackend.rows(courseList.findViewById(R.id.sub_list)));

        // Built with no intent. Its two tabs load from the backend, so they are waited for.
        SubRecommendActivity recommended = Robolectric.buildActivity(SubRecommendActivity.class).setup().get();
        ViewPager pager = recommended.findViewById(R.id.sub_view_pager);
        RecyclerView hot = list(pager, 0);
        RecyclerView latest = list(pager, 1);
        ContentBackend.waitFor("both tabs", () -> ContentBackend.rows(hot).size() == 3 && ContentBackend.rows(latest).size() == 3);
        assertEquals("买保险先看什么 三个顺序", ContentBackend.rows(hot).get(0));
        assertEquals(3, ContentBackend.rows(latest).size());
    }

    private static RecyclerView list(ViewPager pager, int index) {
        // Lays the pager out so it holds its page views, then takes its child at that index as the
        // page.
        return ((ViewGroup) ContentBackend.layout(pager).getChildAt(index)).findViewById(R.id.list);
    }
}
