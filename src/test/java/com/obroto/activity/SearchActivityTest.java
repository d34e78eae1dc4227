/*
 * Drives SearchActivity under Robolectric against a stub backend that answers from files. It
 * checks that the hint comes from the launching intent and that three suggestions load at start. A
 * blank query must send nothing and keep the tab title hidden, while a real query fills the
 * combined first page and then each of the four typed tabs. Calls are counted before and after
 * every tab click so that each click can be tied to exactly one new api/searchByType request and
 * its parameters.
 */
package com.obroto.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obroto.dolly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The stub server has to be up before the activity is built, because setup() already
        // triggers the suggestion request.
        backend = ContentBackend.start("stubs/backend/data");
    }

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the next test can start its own server with an
        // empty call log.
        backend.stop();
    }

    /** The home search bar's intent (hint_text), a typed query, then each result tab from api/searchByType. */
    @Test
    public void searchListsServerResultsOnEveryTabAndIgnoresABlankQuery() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("hint_text", "百万医疗");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.edit_search);
        assertEquals("百万医疗", edit.getHint().toString());
        ViewGroup suggestions = activity.findViewById(R.id.layout_recommend_search);
        // Suggestions arrive asynchronously, so the test polls until exactly three rows exist
        // before reading the first.
        ContentBackend.waitFor("suggestions", () -> suggestions.getChildCount() == 3);
        assertEquals("重疾险", ((TextView) suggestions.getChildAt(0).findViewById(R.id.text_search)).getText().toString());

        // A query made only of spaces is expected to be treated as empty.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Gives any request the blank query might have sent time to reach the server before the
        // test asserts that none arrived.
        Thread.sleep(300);
        assertEquals(0, ContentBackend.calls(backend, "api/searchByType").size());
        assertEquals(View.GONE, activity.findViewById(R.id.view_pager_title).getVisibility());

        edit.setText("重疾");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewPager pager = activity.findViewById(R.id.view_pager_search);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Page 0 is the combined tab, which lists a heading row before each section, so its count
        // passes one only once results are in.
        RecyclerView all = page(pager, 0);
        ContentBackend.waitFor("the all tab", () -> all.getAdapter().getItemCount() > 1);
        assertEquals(Arrays.asList("分析 更多", "重疾险分析一 分析一的简介", "重疾险分析二 分析二的简介", "重疾险分析三 分析三的简介",
                "文章", "怎样买重疾险 文章一的简介", "重疾险的等待期 文章二的简介",
                "问答", "重疾险要买多少保额？ 年收入的三到五倍。",
                "产品", "安心重疾险 保一百种重疾", "少儿重疾险 少儿专属"), ContentBackend.rows(all));

        // tabs 产品, 分析, 文章, 问答: each asks api/searchByType for its own type and lists that array
        String[] types = {"product", "evaluation", "study", "answer"};
        // Rows expected per tab, matching the entries under each heading of the combined tab: two
        // products, three analyses, two articles and one answer.
        int[] counts = {2, 3, 2, 1};
        for (int tab = 1; tab <= 4; tab++) {
            // Snapshot taken so that the request sent by this click sits at index calls; for
            // example, with three earlier calls the new one is sent.get(3).
            int calls = ContentBackend.calls(backend, "api/searchByType").size();
            Thread.sleep(600);
            activity.findViewById(TABS[tab]).performClick();
            RecyclerView list = page(pager, tab);
            int expected = counts[tab - 1];
            ContentBackend.waitFor("tab " + tab, () -> list.getAdapter().getItemCount() == expected);
            List<BackendServer.Call> sent = ContentBackend.calls(backend, "api/searchByType");
            // Exactly one new request per click; a duplicate request or a tab that sent nothing
            // would break this count.
            assertEquals(calls + 1, sent.size());
            assertEquals(types[tab - 1], sent.get(calls).params.get("types"));
            assertEquals("重疾", sent.get(calls).params.get("keyword"));
            assertEquals(expected, ContentBackend.rows(list).size());
        }
        // Product rows on their own tab also carry a price, unlike the product rows of the
        // combined tab.
        assertEquals("少儿重疾险 少儿专属 ￥99", ContentBackend.rows(page(pager, 1)).get(1));
        assertEquals("重疾险要买多少保额？ 年收入的三到五倍。", ContentBackend.rows(page(pager, 4)).get(0));
    }

    /**
     * Ordered so that TABS[i] is the header of pager page i; index 0, the combined tab, is never
     * clicked here.
     */
    private static final int[] TABS = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4, R.id.layout_5};

    /**
     * Takes the child at the index from ContentBackend.layout(pager) and finds its list view; the
     * casts fail if that child is not a ViewGroup holding a RecyclerView.
     */
    private static RecyclerView page(ViewPager pager, int index) {
        return (RecyclerView) ((ViewGroup) ContentBackend.layout(pager).getChildAt(index)).findViewById(R.id.list);
    }
}
