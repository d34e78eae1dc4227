/*
 * Boots the app as a phone would and checks HomeActivity against a BackendServer started on one of
 * several data directories, or against a port nothing listens on. Each test calls launch, which
 * follows the LAUNCHER activity's start intent into HomeActivity and keeps the controller in home,
 * so tearDown can destroy it before the server stops. All later checks poll through waitFor, which
 * advances the paused main looper in 100 ms steps and sleeps between them so the app's network
 * threads can answer. Static state the app keeps between tests is reset before each test.
 */
package com.obroto.activity;

import com.obroto.DollyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClickUtil;
import com.obroto.config.HttpConfig;
import com.obroto.db.GlobalData;
import com.obroto.dialog.HomeProtocolBottomDialog;
import com.obroto.dolly.R;
import com.obroto.fragment.AskFragment;
import com.obroto.fragment.GuessLikeFragment;
import com.obroto.fragment.HearingFragment;
import com.obroto.fragment.HomeFragment;
import com.obroto.fragment.SpokesManFragment;
import com.obroto.fragment.UserCenterFragment;
import com.obroto.utils.SPUtils;
import com.obroto.view.EmptyErrorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The start as a phone makes it: the LAUNCHER activity, then HomeActivity with its tabs, popups and back key; the home
 * screen's containers hold what they stand for: taps land on them, and each shows one state at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Gives the state-view test a writable copy of the server's data, deleted after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private BackendServer backend;
    /**
     * Set only by launch; tearDown checks it for null because a test can fail before launch
     * returns.
     */
    private ActivityController<HomeActivity> home;

    /**
     * Runs before every test and so before launch: the app starts with the choreographer paused,
     * logged out, with empty preferences and no last tap.
     */
    @Before
    public void frameClock() {
        // a phone's frames follow the clock; Robolectric would otherwise advance the clock on every frame request,
        // so the app's frame monitor (Watcher/FpsMonitor, which asks for the next frame in each frame) never lets it idle
        ShadowChoreographer.setPaused(true);
        // a phone starts the app logged out; the login state is static and earlier tests of this JVM may have set it
        DollyApplication.isLogin = false;
        // a first start: SPUtils keeps the preferences of the first test's application
        SPUtils.getInstance().clear();
        // taps go through @SingleClick, whose last tap is static
        ReflectionHelpers.setStaticField(SingleClickUtil.class, "mLastMethodName", null);
    }

    @After
    public void tearDown() {
        // Pause, stop, destroy in lifecycle order, so the activity's teardown runs as on a phone
        // while the server is still up.
        if (home != null) {
            home.pause().stop().destroy();
        }
        if (backend != null) {
            backend.stop();
        }
        ReflectionHelpers.setStaticField(SingleClickUtil.class, "mLastMethodName", null);
    }

    @Test
    public void launcherLeadsToHomeWithFiveTabsAndTheServersFeed() throws Exception {
        HomeActivity activity = launch(startBackend("stubs/backend/data"));
        // Three rows is the least the stub feed must hold; the wait also needs rows laid out,
        // which the text check below reads.
        RecyclerView feed = waitForFeed(activity, 3);

        // The bottom row is found by its tag inside the container and its children are read in
        // order, so the list checks names and positions alike.
        ViewGroup tabs = activity.findViewById(R.id.home_bottoms_container).findViewWithTag("TAG_TAB_BOTTOM");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "代言人", "听说", "消息", "我的"), names);

        assertTrue(texts(feed).contains("重疾险能赔两次吗？"));
        // the core areas come with an answer of their own
        waitFor(() -> texts(shownTab(activity, 0, HomeFragment.class).getView()).containsAll(Arrays.asList("问顾问", "查我的保障", "家庭保障规划")));

        // Three seconds of looper time plus half a second of real time give any repeated start
        // request the chance to reach the server before the count.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals("the start runs once", 1, calls("api/client/pioneer"));
    }

    @Test
    public void eachTabShowsItsOwnData() throws Exception {
        HomeActivity activity = launch(startBackend("stubs/backend/data"));
        waitForFeed(activity, 3);

        // choose clicks tab 1 and runs the looper for 100 ms, so the fragment switch is done
        // before shownTab looks the fragment up.
        choose(activity, 1);
        WebView page = find(shownTab(activity, 1, SpokesManFragment.class).getView(), WebView.class);
        // This tab loads a page under BASE_URL rather than asking the API; the URL compared is the
        // last one the WebView shadow recorded.
        assertEquals(HttpConfig.BASE_URL + "spokesperson", shadowOf(page).getLastLoadedUrl());

        choose(activity, 2);
        View hearing = shownTab(activity, 2, HearingFragment.class).getView();
        waitFor(() -> texts(hearing).contains("理赔问题答疑"));
        assertTrue(texts(hearing).contains("怎样选医疗险"));

        choose(activity, 3);
        View ask = shownTab(activity, 3, AskFragment.class).getView();
        waitFor(() -> texts(ask).contains("林顾问"));

        choose(activity, 4);
        View mine = shownTab(activity, 4, UserCenterFragment.class).getView();
        // the banner is visible from the layout on; it is filled after the user info is shown
        waitFor(() -> find(mine.findViewById(R.id.user_center_banner), ViewPager.class).getAdapter() != null);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.user_center_banner).getVisibility());
        assertTrue(texts(mine).contains("登录/注册"));
        // Tab 0 stays added but hidden after the switches, so its fragment is still found by its
        // tag.
        assertTrue(shownTab(activity, 0, HomeFragment.class).isHidden());
    }

    @Test
    public void lowestVersionAboveTheAppsForcesTheUpdateDialog() throws Exception {
        // This data directory answers with a lowest version above the app's, so the update dialog
        // must appear and stay up.
        HomeActivity activity = launch(startBackend("src/test/resources/backend/forced-update"));

        // withText gives null until the latest dialog is showing and holds the version field,
        // which keeps waitFor polling through any earlier dialog.
        Dialog dialog = waitFor(() -> withText(ShadowDialog.getLatestDialog(), R.id.tv_new_version));
        assertEquals("V4.3.0", ((TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString());
        // Back goes to the dialog itself, then one looper step; the dialog still showing and the
        // activity not finishing show that neither was closed.
        dialog.onBackPressed();
        idle();
        assertTrue("a forced update cannot be put off", dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newerVersionAtOrAboveTheLowestShowsNoUpdateButTheProtocol() throws Exception {
        launch(startBackend("src/test/resources/backend/newer-version"));

        Dialog dialog = waitFor(() -> withText(ShadowDialog.getLatestDialog(), R.id.tv_bottom_agree));
        assertTrue(dialog instanceof HomeProtocolBottomDialog);
        // Every dialog shown during the test is checked, not only the latest, so an update dialog
        // that came and went would also fail.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertEquals(null, shown.findViewById(R.id.tv_new_version));
        }
    }

    @Test
    public void userNotLoggedInAgreesToTheProtocolAndTheStartGoesOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch(startBackend("stubs/backend/data"));

        Dialog dialog = waitFor(() -> withText(ShadowDialog.getLatestDialog(), R.id.tv_bottom_agree));
        // setUp cleared SPUtils, so false here shows that the tap below is what stores the
        // agreement.
        assertFalse(SPUtils.getInstance().getBoolean("key_home_protocol_agree", false));
        dialog.findViewById(R.id.tv_bottom_agree).performClick();

        // The activityWindow request comes only after the agreement, so its first call is the sign
        // that the start went on.
        waitFor(() -> calls("api/client/activityWindow") > 0);
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getInstance().getBoolean("key_home_protocol_agree", false));
    }

    @Test
    public void serverThatDoesNotAnswerStillLeadsHomeWithTheBuiltInAreas() throws Exception {
        int closedPort;
        // Port 0 lets the system pick a free local port; once the socket closes nothing listens
        // there, so every request of the app fails to connect.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        HomeActivity activity = launch("http://127.0.0.1:" + closedPort + "/");

        // With no server the feed still holds five items of its own, and the core areas show
        // titles that differ from those the server sends.
        RecyclerView feed = waitForFeed(activity, 5);
        assertEquals(5, feed.getAdapter().getItemCount());
        waitFor(() -> texts(shownTab(activity, 0, HomeFragment.class).getView()).containsAll(Arrays.asList("问顾问", "查保障", "家庭计划")));
    }

    @Test
    public void doubleBackLeaves() throws Exception {
        HomeActivity activity = launch(startBackend("stubs/backend/data"));

        // The same event is sent twice; the first press only warns with a toast and leaves the
        // activity running.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        idle();
        assertFalse(activity.isFinishing());
        assertEquals("再次点击返回关闭程序", ShadowToast.getTextOfLatestToast());

        // The second press follows after a single 100 ms looper step and finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOnEachCoreAreaEntryOpensWhatItNames() throws Exception {
        HomeActivity activity = launch(startBackend("stubs/backend/data"));
        Map<String, String> urls = new LinkedHashMap<>();
        // The expected titles and URLs come from the same JSON file the server answers with, so
        // the test follows the data instead of fixed strings.
        JSONArray areas = JSONObject.parseObject(new String(Files.readAllBytes(new File(
                "stubs/backend/data/api/coreFunctionArea.json").toPath()), StandardCharsets.UTF_8))
                .getJSONObject("data").getJSONArray("coreAreaInfoList");
        for (int i = 0; i < areas.size(); i++) {
            JSONObject core = areas.getJSONObject(i).getJSONObject("coreArea");
            // The LinkedHashMap keeps file order and folds repeated titles into one entry, so the
            // count of 12 also checks that every title is distinct.
            urls.put(core.getString("title"), core.getString("url"));
            JSONArray cells = areas.getJSONObject(i).getJSONArray("areaList");
            for (int j = 0; j < cells.size(); j++) {
                urls.put(cells.getJSONObject(j).getString("title"), cells.getJSONObject(j).getString("url"));
            }
        }
        assertEquals(12, urls.size());

        // The first title showing means the card holds the server's data; the whole card then
        // serves as the container the taps go through.
        String first = urls.keySet().iterator().next();
        ViewGroup card = waitFor(() -> LiveScreens.find(activity.findViewById(R.id.main_card_view), first) != null
                ? (ViewGroup) activity.findViewById(R.id.main_card_view) : null);
        Application app = RuntimeEnvironment.getApplication();
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            // Cleared so that getNextStartedActivity below sees only what this tap started.
            shadowOf(app).clearNextStartedActivities();
            ReflectionHelpers.setStaticField(SingleClickUtil.class, "mLastMethodName", null);
            // A touch at the middle of the entry goes through the card's own touch handling, so a
            // view lying over the entry would take it instead.
            tap(card, LiveScreens.find(card, entry.getKey()));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull(entry.getKey() + " opens nothing", opened);
            // The opened activity's data URI carries the full address as its url query parameter:
            // BASE_URL followed by the entry's relative url.
            assertEquals(entry.getKey(), HttpConfig.BASE_URL + entry.getValue(), opened.getData().getQueryParameter("url"));
        }
    }

    @Test
    public void hearingTabsStateViewShowsOneStateAndItsRetriesReachTheServer() throws Exception {
        // A copy, so deleting and rewriting an answer never touches the shared data under stubs.
        File data = temp.newFolder("data");
        LiveScreens.copyStubData(data);
        // With its answer file gone the room list request gets no usable answer, which is what
        // brings up the error state.
        Files.delete(data.toPath().resolve("api/roomTypeList.json"));
        HomeActivity activity = launch(startBackend(data.getPath()));
        ViewGroup tabs = waitFor(() -> activity.findViewById(R.id.home_bottoms_container).findViewWithTag("TAG_TAB_BOTTOM"));
        // The tab is clicked, then its fragment is awaited under the tag the container gives tab
        // 2.
        tabs.getChildAt(2).performClick();
        HearingFragment hearing = waitFor(() -> (HearingFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(R.id.home_fragments_container + ":" + 2));
        EmptyErrorView state = hearing.getView().findViewById(R.id.hearing_empty_view);

        // no answer: the error state alone, with its retry button
        View retry = waitFor(() -> shownOrNull(state.findViewById(R.id.tv_retry)));
        assertFalse(state.findViewById(R.id.tv_go_login).isShown());
        assertFalse(state.findViewById(R.id.ll_data_empty).isShown());
        assertEquals(1, calls("api/roomTypeList"));

        // the retry asks again; an empty list shows the empty state alone
        Files.write(data.toPath().resolve("api/roomTypeList.json"),
                "{\"status\":0,\"data\":{\"hasMore\":false,\"chatRoomVOList\":[]}}".getBytes(StandardCharsets.UTF_8));
        // The rewritten file is what the retry's request must now get; the count of 2 shows the
        // retry really asked the server again.
        tap(state, retry);
        waitFor(() -> state.findViewById(R.id.ll_data_empty).isShown());
        assertEquals(2, calls("api/roomTypeList"));
        assertFalse(retry.isShown());
        assertFalse(state.findViewById(R.id.tv_go_login).isShown());

        // a tap anywhere on the empty state retries too
        ReflectionHelpers.setStaticField(SingleClickUtil.class, "mLastMethodName", null);
        // The last tap is cleared first because this tap follows the retry tap, which
        // SingleClickUtil still holds.
        tap(state, state);
        waitFor(() -> calls("api/roomTypeList") == 3);
    }

    @Test
    public void feedWithDoctorAndPkCardsShowsEachCardInOneState() throws Exception {
        HomeActivity activity = launch(startBackend("src/test/resources/backend/feed-cards"));

        RecyclerView guessLike = feed(activity, "GUESS_LIKE");
        View unvoted = waitFor(() -> cardWithText(guessLike, "重疾险要不要买到七十岁？"));
        assertTrue(unvoted.findViewById(R.id.tv_pk_station_positive).isShown());
        assertFalse(unvoted.findViewById(R.id.tv_pk_pros_count).isShown());
        // cardWithText looks only at attached rows, so the second card is scrolled into place
        // before it is searched for.
        guessLike.scrollToPosition(1);
        View voted = waitFor(() -> cardWithText(guessLike, "孩子的保险先买哪一种？"));
        assertFalse(voted.findViewById(R.id.tv_pk_station_positive).isShown());
        assertTrue(voted.findViewById(R.id.tv_pk_pros_count).isShown());
        assertEquals("40人", ((TextView) voted.findViewById(R.id.tv_pk_pros_count)).getText().toString());

        // the feed's four tabs show their words; a tap on 快乐生活 turns the feed's pager to it
        View tabs = activity.findViewById(R.id.view_pager_main_layout);
        // The four titles are drawn by the tab row itself, not held in TextViews, hence the canvas
        // check; tapTab then hits the middle of the second of four equal slots.
        assertEquals(Arrays.asList("猜你喜欢", "快乐生活", "故事广场", "国民保险"), LiveScreens.drawnTexts(tabs));
        LiveScreens.tapTab(tabs, 1, 4);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.home_main_view_pager)).getCurrentItem());
        RecyclerView happyLife = feed(activity, "HAPPY_LIFE");
        View doctor = waitFor(() -> cardWithText(happyLife, "免费问医生"));
        // The matching row is the doctor card's own root, and a non-zero height shows it was laid
        // out, not only bound.
        assertEquals(R.id.ll_home_doctor_label, doctor.getId());
        assertTrue(doctor.getHeight() > 0);
        assertEquals("孩子半夜发烧怎么办？", ((TextView) doctor.findViewById(R.id.tv_top_top_label)).getText().toString());
        assertTrue(doctor.findViewById(R.id.tv_top_bottom_label).isShown());
        // the bottom panel waits under the top one with the next page, whose second row is empty
        assertEquals("老人血压偏高吃什么好？", ((TextView) doctor.findViewById(R.id.tv_bottom_top_label)).getText().toString());
        // INVISIBLE rather than GONE keeps the space of the empty second row in the bottom panel.
        assertEquals(View.INVISIBLE, doctor.findViewById(R.id.ll_bottom_bottom_label).getVisibility());
    }

    /**
     * The server is kept in the field so calls and tearDown reach it; start returns the base URL
     * the app is pointed at.
     */
    private String startBackend(String dir) throws Exception {
        backend = new BackendServer(new File(dir));
        return backend.start();
    }

    /** Does the host's part as StartRun does: the base URL settings, the LAUNCHER activity, then the activity it starts. */
    private HomeActivity launch(String baseUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes at once, so the launcher activity finds the test's server address when it
        // starts.
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putString("key_base_url", baseUrl).putString("key_base_host", "127.0.0.1").commit();
        HttpConfig.BASE_URL = baseUrl;
        HttpConfig.HOST = "127.0.0.1";
        // Reset to the first tab because the value is static and an earlier test may have left
        // another one.
        GlobalData.sHomeTabIndex = 0;

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The LAUNCHER activity is looked up in the manifest instead of being named, and the first
        // match is used; with no match get(0) throws.
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        Robolectric.buildActivity(Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), launch).setup();
        // The launcher activity starts HomeActivity by itself, possibly after timed or network
        // work, so its started intent is polled for.
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // HomeActivity is built from that very intent, extras included, and its controller goes
        // into home for tearDown.
        home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        return home.get();
    }

    private RecyclerView waitForFeed(HomeActivity activity, int items) throws Exception {
        RecyclerView feed = feed(activity, "GUESS_LIKE");
        // The adapter must hold enough items and at least one row must be attached, since the
        // callers read texts from attached child views only.
        waitFor(() -> feed.getAdapter().getItemCount() >= items && feed.getChildCount() > 0);
        return feed;
    }

    /**
     * Bottom-tab fragments are tagged with the container id, a colon and the tab index; tab 0 is
     * the home tab, added only once the start's first request is answered.
     */
    private static RecyclerView feed(HomeActivity activity, String tab) throws Exception {
        // the tabs are added once the start's first request is answered
        HomeFragment homeTab = waitFor(() -> (HomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(R.id.home_fragments_container + ":" + 0));
        GuessLikeFragment fragment = waitFor(() -> {
            for (Fragment child : homeTab.getChildFragmentManager().getFragments()) {
                // The feed's pages are child fragments told apart by their PARAMS_TAB_TYPE
                // argument; a page without a view yet is passed over, so the wait goes on.
                if (child instanceof GuessLikeFragment && child.getView() != null
                        && tab.equals(child.getArguments().getString(GuessLikeFragment.PARAMS_TAB_TYPE))) {
                    return (GuessLikeFragment) child;
                }
            }
            return null;
        });
        return fragment.getView().findViewById(R.id.guess_like_recycler_view);
    }

    /** The feed's row that shows the text. */
    private static View cardWithText(RecyclerView feed, String text) {
        // Returns the whole attached row, not the matching TextView, so callers can look up the
        // row's other views; rows scrolled out of view are not found.
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (LiveScreens.find(feed.getChildAt(i), text) != null) {
                return feed.getChildAt(i);
            }
        }
        return null;
    }

    private static View shownOrNull(View view) {
        return view.isShown() ? view : null;
    }

    /** A finger's tap on the middle of the target, given to the container it lies in. */
    private static void tap(View container, View target) {
        idle(); // the frame that lays out what was just shown
        int[] from = new int[2];
        int[] to = new int[2];
        container.getLocationInWindow(from);
        target.getLocationInWindow(to);
        // Coordinates relative to the container, from the two window positions. Example: container
        // at (0, 100), target at (40, 160) sized 80 by 40 gives x = 40 + 40 = 80 and y = 60 + 20 =
        // 80.
        float x = to[0] - from[0] + target.getWidth() / 2f;
        float y = to[1] - from[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        container.dispatchTouchEvent(down);
        container.dispatchTouchEvent(up);
        // The events go back to the pool after dispatch; they are not used again.
        down.recycle();
        up.recycle();
        idle();
    }

    private void choose(HomeActivity activity, int index) {
        ViewGroup tabs = activity.findViewById(R.id.home_bottoms_container).findViewWithTag("TAG_TAB_BOTTOM");
        // performClick on the tab view instead of a touch; the 100 ms step afterwards lets the
        // fragment switch run.
        tabs.getChildAt(index).performClick();
        idle();
    }

    /** The fragment of a bottom tab, when it is added and not hidden. */
    private static <T extends Fragment> T shownTab(HomeActivity activity, int index, Class<T> type) {
        // Only asserts that some fragment is tagged for the index; type.cast throws
        // ClassCastException if it is of another class.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(R.id.home_fragments_container + ":" + index);
        assertNotNull("tab " + index + " not shown", fragment);
        return type.cast(fragment);
    }

    private int calls(String path) {
        // Counts exact path matches over every call the server has recorded since it started; 0
        // when there are none.
        int count = 0;
        for (BackendServer.Call call : backend.calls()) {
            if (call.path.equals(path)) {
                count++;
            }
        }
        return count;
    }

    private static Dialog withText(Dialog dialog, int id) {
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs what falls due, so delayed
        // posts run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Lets the main looper and the app's network threads run until the condition holds (a value or true). */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        // At most 300 rounds, each one 100 ms looper step and 50 ms of real sleep: about 30 s of
        // app time and 15 s of wall time before the AssertionError.
        for (int i = 0; i < 300; i++) {
            idle();
            T value = condition.call();
            // Null and Boolean.FALSE mean not yet; any other value, TRUE or an object, ends the
            // wait and is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first, the view itself before its children, so the first match in layout order
        // wins; null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Every TextView in the tree counts, buttons and edit fields included since they extend
        // TextView, and hidden views too, in depth-first order.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
