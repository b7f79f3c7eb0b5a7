/*
 * Runs the home flow through Robolectric. On first start the app goes from the splash to the guide
 * and then to HomeActivity, which is filled from the indexInfo answer or from its HttpCache copy.
 * Other tests cover pull-to-refresh success and failure, navigation from banners, buttons and the
 * side menu, and the menu header's response to login and logout broadcasts. Seeding HttpCache
 * under INDEX before start lets a test see cached rows before any network result. Tests also
 * change the shared server, either stopping it or editing its route data by reflection, to force a
 * failure or an unusual answer.
 */
package com.velbetro.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetro.AppTestBase;
import com.velbetro.R;
import com.velbetro.ui.activity.GuideActivity;
import com.velbetro.ui.activity.company.MessagesActivity;
import com.velbetro.ui.activity.route.RouteDetailActivity;
import com.velbetro.ui.activity.route.RouteListActivity;
import com.velbetro.ui.activity.search.GlobalSearchActivity;
import com.velbetro.ui.activity.search.SearchResultActivity;
import com.velbetro.ui.activity.ticket.TicketActivity;
import com.velbetro.ui.view.PullToRefreshLayout;
import com.velbetro.utils.GlobalUtil;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;
import org.kymjs.aframe.http.cache.HttpCache;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.taptwo.android.widget.ViewFlow;

public class HomeJobTest extends AppTestBase {
    /**
     * The key under which the raw home answer is cached; the tests both seed it and read it back,
     * so it must match the URL of the home request.
     */
    private static final String INDEX = "http://www.travel.example/Home/Mobile/indexInfo";

    private static ListView seasonList(HomeActivity home) {
        return (ListView) home.findViewById(R.id.season_recommend_lv);
    }

    /**
     * Returns only once the seasonal list has an adapter, which means the first data has been
     * bound.
     */
    private static HomeActivity openHome() {
        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> seasonList(home).getAdapter() != null);
        return home;
    }

    @Test
    public void firstStartGoesThroughTheGuideToAHomePageFilledFromTheServer() {
        // On first start, the splash finishes and opens the guide; its start button is on page 2,
        // so the pager is moved there before the click.
        SplashActivity splash = start(SplashActivity.class);
        idle();
        GuideActivity guide = follow(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        click(guide, R.id.appstart);
        HomeActivity home = follow(guide, HomeActivity.class);
        waitUntil(() -> seasonList(home).getAdapter() != null);

        // The server data yields 4 seasonal rows, one shown banner child and 5 hot keywords. The
        // version check also runs: it sets newVersion, clears isLatest and shows an update dialog
        // that mentions 1.1.
        assertEquals(4, seasonList(home).getAdapter().getCount());
        assertEquals(1, ((ViewFlow) home.findViewById(R.id.banner_view_flow)).getChildCount());
        assertEquals(5, GlobalUtil.mHotSearchList.size());
        waitUntil(() -> GlobalUtil.newVersion != null);
        assertFalse(GlobalUtil.isLatest);
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(update).getMessage().toString().contains("1.1"));

        // A second splash goes straight to HomeActivity, skipping the guide.
        SplashActivity later = start(SplashActivity.class);
        idle();
        assertEquals(HomeActivity.class.getName(), nextStarted(later).getComponent().getClassName());
    }

    @Test
    public void theCachedHomeIsDrawnFirstAndAFailedFetchSaysSo() {
        // The cache is seeded with one row and the server is stopped. The cached row is asserted
        // before any wait, so it is drawn at start, and it must survive the network-error toast.
        HttpCache.create().add(INDEX, "{\"hotImageInfo\":[],\"seasonCommandInfo\":[{\"id\":9,\"title\":\"旧线路\",\"price\":1}],\"keyWord\":[]}");
        server.stop();
        HomeActivity home = start(HomeActivity.class);
        assertEquals(1, seasonList(home).getAdapter().getCount());
        waitUntil(() -> "网络异常".equals(toast()));
        assertEquals(1, seasonList(home).getAdapter().getCount());
    }

    @Test
    public void aFreshAnswerWithNoSeasonalRoutesKeepsTheShownRowsTappable() {
        HttpCache.create().add(INDEX, "{\"hotImageInfo\":[],\"seasonCommandInfo\":[{\"id\":9,\"title\":\"旧线路\",\"price\":1}],\"keyWord\":[]}");
        // Marking every server route as not seasonal makes the fresh answer carry zero seasonal
        // routes.
        for (JsonNode route : ((JsonNode) ReflectionHelpers.getField(server, "data")).get("routes")) {
            ((ObjectNode) route).put("seasonal", false);
        }
        HomeActivity home = start(HomeActivity.class);
        // The wait ends once the fresh answer has replaced the cache. Position 0 must still open
        // route 9, so the rows on screen stay usable after an empty answer.
        waitUntil(() -> !HttpCache.create().getDataFromCache(INDEX).contains("旧线路"));
        seasonList(home).performItemClick(null, 0, 0);
        assertEquals("9", nextStarted(home).getStringExtra("lineId"));
    }

    @Test
    public void aFreshAnswerReplacesTheCacheAndPullToRefreshEnds() throws Exception {
        HomeActivity home = openHome();
        // The first fetch has already stored its answer in the cache.
        assertTrue(HttpCache.create().getDataFromCache(INDEX).contains("seasonCommandInfo"));
        PullToRefreshLayout refresh = (PullToRefreshLayout) home.findViewById(R.id.refresh_root);
        TextView state = (TextView) refresh.findViewById(R.id.state_tv);

        // A pull while the server is up ends in the success label. After the server stops, a pull
        // ends in the failure label with a toast, and idling lets the header fall back to its idle
        // label.
        pull(refresh);
        waitUntil(() -> "刷新成功".equals(state.getText().toString()));

        server.stop();
        pull(refresh);
        waitUntil(() -> "刷新失败".equals(state.getText().toString()));
        assertEquals("网络异常", toast());
        idle();
        assertEquals("下拉刷新", state.getText().toString());
    }

    /**
     * Sends a synthetic drag down 390 px (y 10 to 400) at x 100, with events 50 ms apart, to the
     * refresh layout.
     */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void bannersOpenWhatTheirTypeSays() {
        HomeActivity home = openHome();
        ViewFlow flow = (ViewFlow) home.findViewById(R.id.banner_view_flow);
        String[][] expected = { { RouteDetailActivity.class.getName(), "lineId", "101" },
                { BannerDetailActivity.class.getName(), "title", "夏日出游季" },
                { SearchResultActivity.class.getName(), "keyWord", "泰山" } };
        for (int i = 0; i < expected.length; i++) {
            // 3000 divides evenly by the three banners, so 3000 + i lands on banner i: 3000 opens
            // a route, 3001 banner detail and 3002 search results. Child 0 is the banner being
            // shown.
            flow.setSelection(3000 + i);
            click(flow.getChildAt(0));
            Intent opened = nextStarted(home);
            assertEquals(expected[i][0], opened.getComponent().getClassName());
            assertEquals(expected[i][2], opened.getStringExtra(expected[i][1]));
        }
    }

    @Test
    public void homeEntriesAndTheLeftMenuOpenTheirScreens() {
        HomeActivity home = openHome();
        int[] buttons = { R.id.menu_outbound_iv, R.id.menu_inbound_iv, R.id.menu_local_iv, R.id.menu_freedom_iv,
                R.id.menu_province_iv };
        // The type extras do not follow button order: outbound 2, inbound 3, local 4, freedom 1,
        // province 5.
        String[] types = { "2", "3", "4", "1", "5" };
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            Intent list = nextStarted(home);
            assertEquals(RouteListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(types[i], list.getStringExtra("type"));
        }
        click(home, R.id.menu_ticket_iv);
        assertEquals(TicketActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The search box acts on ACTION_DOWN rather than a click, and passes the five hot keywords
        // along.
        home.findViewById(R.id.search_content_et).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent search = nextStarted(home);
        assertEquals(GlobalSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(5, search.getStringArrayListExtra("hotSearchList").size());
        seasonList(home).performItemClick(seasonList(home).getChildAt(0), 0, 0);
        assertEquals("101", nextStarted(home).getStringExtra("lineId"));

        // The side menu has 9 entries. Entry 8 opens the news list with typeId "1", and entry 0
        // closes the menu.
        click(home, R.id.left_menu_bt);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        ListView menu = (ListView) home.findViewById(android.R.id.list);
        assertEquals(9, menu.getAdapter().getCount());
        menu.performItemClick(null, 8, 8);
        Intent news = nextStarted(home);
        assertEquals(MessagesActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1", news.getStringExtra("typeId"));
        menu.performItemClick(null, 0, 0);
        assertFalse(home.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void theMenuHeaderFollowsLoginAndLogout() throws Exception {
        HomeActivity home = openHome();
        TextView name = (TextView) home.findViewById(R.id.login_name_tv);
        assertEquals("游客，请登录", name.getText().toString());
        // The header changes only when the login broadcast arrives, and idle() lets the receiver
        // run before the text is checked.
        registerAndLogin("13900000001");
        home.sendBroadcast(new Intent("action.login"));
        idle();
        assertEquals("13900000001", name.getText().toString());
        home.sendBroadcast(new Intent("action.logout"));
        idle();
        assertEquals("游客，请登录", name.getText().toString());
        assertNotNull(home.findViewById(R.id.login_head_iv));
    }
}
