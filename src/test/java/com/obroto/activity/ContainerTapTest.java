/*
 * Checks that taps land where the user sees a control's text, by sending touch events to the
 * window at the text's centre instead of calling performClick. A tap reaches a listener only if
 * the view is hit-tested there. setUp logs in by setting the user number and the login flag
 * directly, with no IM server. tearDown clears that state, the static chat member the collection
 * plugin keeps, and the photo helper. Screens are started through ChatTest.launch, so
 * ChatTest.closeAll destroys them.
 */
package com.obroto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.util.photo.PhotoMiddleActivity;
import com.hy.util.photo.PhotoUtil;
import com.obroto.DollyApplication;
import com.obroto.bean.ContactBean;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.plugins.SendCollectionMessagePlugin;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * Taps where the user sees a control's word, as a finger does (touch events through the window),
 * so a tap reaches the view the code listens on only when the word lies inside it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerTapTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(new File("stubs/backend/data"));
        HttpConfig.BASE_URL = backend.start();
        // Logs in by writing state directly instead of going through the login screen, since these
        // screens only need a user number and the login flag.
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "u100");
        DollyApplication.isLogin = true;
    }

    @After
    public void tearDown() {
        ChatTest.closeAll();
        backend.stop();
        DollyApplication.isLogin = false;
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
        SendCollectionMessagePlugin.sCurrentMember = null;
        PhotoUtil.onDestory();
    }

    @Test
    public void chatInputMoreOptionsOpenFromTheirWords() throws Exception {
        ContactBean adviser = new ContactBean();
        adviser.setChatId("c1");
        adviser.setUserNo("adv1");
        adviser.setUserName("Adviser Lin");
        adviser.setChatType(2);
        ChatActivity chat = launch(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.CHAT_BEAN, adviser));
        settleUntil(chat, "你好，我是你的保险顾问。");
        // Opens the input's more panel. The options tapped below are found by their visible text
        // inside it.
        tap(chat, chat.findViewById(R.id.iv_input_more));

        tap(chat, shown(chat, "投诉"));
        String report = page(shadowOf(chat).getNextStartedActivity());
        // The complaint link's page address must end with chatId=c1, the chat this screen was
        // opened for.
        assertTrue(report, report.contains("/complaint?") && report.endsWith("chatId=c1"));

        tap(chat, shown(chat, "收藏与关注"));
        String collection = page(shadowOf(chat).getNextStartedActivity());
        assertTrue(collection, collection.endsWith("/collection?isSendMessageType=true"));
        // Tapping the collection option also stores the current chat in the plugin's static field,
        // which tearDown clears.
        assertEquals("c1", SendCollectionMessagePlugin.sCurrentMember.getChatId());

        tap(chat, shown(chat, "相册"));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoMiddleActivity.class.getName(), pick.getComponent().getClassName());
        // The default of 0 in getIntExtra means a missing extra fails against PICK_PHOTO, unless
        // PICK_PHOTO itself is 0.
        assertEquals(PhotoMiddleActivity.PICK_PHOTO, pick.getIntExtra("type", 0));

        tap(chat, shown(chat, "拍照"));
        Intent take = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoMiddleActivity.class.getName(), take.getComponent().getClassName());
        assertEquals(PhotoMiddleActivity.TAKE_PHOTO, take.getIntExtra("type", 0));
    }

    @Test
    public void contactListOpensSearchAndAChatFromWhatItShows() throws Exception {
        ContactActivity contacts = launch(ContactActivity.class, null);
        settleUntil(contacts, "王医生");

        tap(contacts, shown(contacts, "搜索"));
        assertEquals(StationSearchActivity.class.getName(),
                shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());

        tap(contacts, shown(contacts, "王医生"));
        Intent started = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("c2", ((ContactBean) started.getSerializableExtra(ChatActivity.CHAT_BEAN)).getChatId());
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = ChatTest.launch(type, intent);
        // Idles once after setup, so work the screen posted while starting runs before the first
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page address a hy link carries. */
    private static String page(Intent intent) {
        // The hy link carries the page address in its url query parameter, which getQueryParameter
        // returns decoded.
        return Uri.parse(intent.getDataString()).getQueryParameter("url");
    }

    /** Runs the main looper while the screen's own requests answer, until it shows the text. */
    private static void settleUntil(Activity activity, String text) throws InterruptedException {
        // Works like ChatTest.settleUntil, about 300 rounds of 200 ms looper time and 30 ms of
        // sleep, but checks for a shown view with the text.
        for (int i = 0; i < 300 && find(activity.getWindow().getDecorView(), text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    private static View shown(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " shows", view);
        return view;
    }

    private static View find(View view, String text) {
        // Unlike ChatTest.shows, this returns the first shown match itself, so the caller can tap
        // it. Hidden matches are skipped. contentEquals compares the text as a CharSequence,
        // styled text included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger down and up on the middle of the view, sent to the window as the system does. */
    private static void tap(Activity activity, View view) {
        // Idles first so pending layout has run and the position and size read next are current.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view of zero size can never be hit, so a tap on it would test nothing.
        assertTrue("the view has a size", view.getWidth() > 0 && view.getHeight() > 0);
        // The centre in window coordinates. For example, a view at (100, 400) of size 200×80 is
        // tapped at (200, 440).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Both events go to the decor view, which hit-tests them down to whatever view lies under
        // that point, as the system does. The up follows 50 ms after the down.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances 200 ms so the click the up event posts, and anything it starts, runs before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }
}
