/*
 * Gives each test a fresh server reached through the proxy setting, and resets the GlobalUtil
 * statics that the screens read. Helpers drive screens under Robolectric: start and follow launch
 * activities and run the main looper, click moves the clock past the double-tap window, and
 * waitUntil polls for work coming back from network threads. post and register talk to the server
 * directly. The server is stopped after every test.
 */
package com.velbetro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInServer;

import com.velbetro.service.UserService;
import com.velbetro.ui.view.FilterView;
import com.velbetro.utils.GlobalUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.kymjs.aframe.ui.widget.KJListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app under Robolectric against a fresh stand-in server reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new instance for every test; register reads its SMS outbox.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startAsProxy();
        // A calendar's month is marked by an AsyncTask: run at once, its marks are there before the next tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Static state outlives a single test, so the login, edit and update flags return to their
        // starting values here.
        GlobalUtil.isLogin = false;
        GlobalUtil.userinfo = null;
        GlobalUtil.finshLogin = 0;
        GlobalUtil.isEdit = false;
        GlobalUtil.isLatest = true;
        // The clock starts again with each test: a tap of the last test must not count as a double tap.
        ReflectionHelpers.setStaticField(GlobalUtil.class, "lastClickTime", Long.MIN_VALUE / 2);
        // These GlobalUtil keys carry objects between screens; mapping them to null makes get
        // return null as if they were never set.
        for (String key : new String[] { "tourist", "lineId", "singlePrice", "orderObj", "datepriceList", "product",
                "TicketOrderModel" }) {
            GlobalUtil.put(key, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible; idle then runs what
        // it posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that from started last, checking that it is of type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with both class names when another screen was started; when nothing was started,
        // next is null and the next line throws.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper's due tasks, moving its clock on by a second. */
    protected static void idle() {
        // The paused main looper runs tasks only when told to; one second covers delays of up to a
        // second, such as the refresh head closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles the main looper until done holds, for up to ten seconds of real time. */
    protected static void waitUntil(BooleanSupplier done) {
        // Wall-clock time is used because the awaited work runs on real threads outside the
        // looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Sleeping gives background threads time to finish before the looper runs again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Each round moves the looper clock on by 100 ms, so timed posts come due as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One last idle runs whatever the final result posted.
        idle();
    }

    /** A tap, far enough from the last one to pass GlobalUtil.isFastDoubleClick. */
    protected static void click(View view) {
        // GlobalUtil.isFastDoubleClick measures SystemClock.elapsedRealtime, which this advances,
        // so every tap lands 1 s after the last, beyond the 500 ms window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Data rows of a KJListView, leaving out its header and footer. */
    protected static int rows(KJListView list) {
        // With no adapter set yet, there are 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    /** A tap on the "load more" footer of a KJListView. */
    protected static void loadMore(KJListView list) {
        // The footer is the adapter's last position; the view the adapter returns for it is
        // clicked.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** Opens route filter tab (0 area, 1 date, 2 price, 3 day) of the screen and picks row of its list. */
    protected static void choose(Activity screen, int tab, int panelId, int listId, int row) {
        ((ViewGroup) screen.findViewById(R.id.filter_group_view)).getChildAt(tab * 2).performClick();
        // The tab clicked above is child tab * 2, so tabs sit at even indexes of the group; its
        // panel must be visible before a row is picked.
        FilterView panel = (FilterView) screen.findViewById(panelId);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((ListView) panel.findViewById(listId)).performItemClick(null, row, row);
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        // Polls until the latest toast shows exactly text; an earlier toast with other text does
        // not count.
        waitUntil(() -> text.equals(toast()));
    }

    /** A form POST from the test itself, through the same proxy setting as the app. */
    protected static String post(String url, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Values are URL-encoded but keys are not; keyValues must come in pairs, or
            // keyValues[i + 1] goes past the end.
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        String cookie = conn.getHeaderField("Set-Cookie");
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            // The cookie's name=value, cut at its first ';', comes first on a line of its own,
            // which register takes with split("\n")[0]; without a cookie, only the body is
            // returned.
            return cookie == null ? buf.toString("UTF-8") : cookie.substring(0, cookie.indexOf(';')) + "\n" + buf.toString("UTF-8");
        }
    }

    /** Registers phone on the stand-in server with the code its SMS outbox holds; returns the uid. */
    protected String register(String phone, String password) throws Exception {
        String java = "http://203.0.113.10:8088/jhglWebServer/mobile/";
        // The cookie from the code request is sent back with the register request below.
        String cookie = post(java + "sendIDCode.action", "param", "{\"mobilePhone\":\"" + phone + "\"}").split("\n")[0];
        // The newest outbox entry holds the message text in element 1; stripping every non-digit
        // leaves the code.
        String code = server.outbox.get(server.outbox.size() - 1)[1].replaceAll("\\D", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(java + "register.action").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Cookie", cookie);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("param=" + URLEncoder.encode("{\"mobilePhone\":\"" + phone + "\",\"password\":\"" + password
                    + "\",\"sendCode\":\"" + code + "\"}", "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("uid");
        }
    }

    /** Registers phone and logs it in through UserService, as LoginActivity does. */
    protected String registerAndLogin(String phone) throws Exception {
        String uid = register(phone, "secret1");
        // Both requests use the password secret1, so the login answer describes the user who was
        // just registered.
        String answer = post("http://www.travel-app.example/Home/Mobile/login", "mobilePhone", phone, "password", "secret1");
        new UserService().userLogin(answer, phone, app().getSharedPreferences("userInfo", Context.MODE_PRIVATE));
        return uid;
    }
}
