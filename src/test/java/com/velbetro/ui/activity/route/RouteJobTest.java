/*
 * Exercises the route list and route detail screens against the server the base class runs. Lists
 * are opened by type and are ready once rows have loaded and the filter bar has all seven
 * children; filters are chosen through the base class's choose helper, and paging goes through
 * loadMore, with a toast marking the end. Detail screens are ready once the route name shows, and
 * collecting and ordering depend on the GlobalUtil login state, so several tests register a user
 * first.
 */
package com.velbetro.ui.activity.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInServer;

import com.velbetro.AppTestBase;
import com.velbetro.R;
import com.velbetro.ui.activity.my.LoginActivity;
import com.velbetro.ui.view.RouteListFilterGroupView;
import com.velbetro.utils.GlobalUtil;

import org.junit.Test;
import org.kymjs.aframe.ui.widget.KJListView;
import org.robolectric.shadows.ShadowDialog;

public class RouteJobTest extends AppTestBase {

    private static RouteListActivity openList(String type) {
        Intent intent = new Intent(app(), RouteListActivity.class).putExtra("type", type).putExtra("title", "线路");
        RouteListActivity list = start(RouteListActivity.class, intent);
        // Waiting for the full filter bar as well as rows lets the first choose call find its
        // filter view.
        waitUntil(() -> routes(list) > 0 && filters(list).getChildCount() == 7);
        return list;
    }

    private static KJListView listView(RouteListActivity list) {
        return (KJListView) list.findViewById(R.id.kj_listview);
    }

    private static int routes(RouteListActivity list) {
        return rows(listView(list));
    }

    private static RouteListFilterGroupView filters(RouteListActivity list) {
        return (RouteListFilterGroupView) list.findViewById(R.id.filter_group_view);
    }

    private static void loadMore(RouteListActivity list) {
        loadMore(listView(list));
    }

    private static RouteDetailActivity openDetail(Intent intent) {
        RouteDetailActivity detail = start(RouteDetailActivity.class, intent);
        waitUntil(() -> ((TextView) detail.findViewById(R.id.route_line_name)).getText().length() > 0);
        return detail;
    }

    private static RouteDetailActivity openDetail(String lineId) {
        // Passes lineId and a price string, the same pair of extras a search result hands to the
        // detail.
        return openDetail(new Intent(app(), RouteDetailActivity.class).putExtra("lineId", lineId).putExtra("price", "899"));
    }

    @Test
    public void aTypeListIsFilteredAndARouteOpensWithItsItinerary() {
        RouteListActivity list = openList("3");
        // Type 3 starts with four routes; price row 3 leaves two, and its label replaces the
        // filter name at child 4 of the bar.
        assertEquals(4, routes(list));
        choose(list, 2, R.id.route_price_filter_view, R.id.choose_list_lv, 3);
        waitUntil(() -> routes(list) == 2);
        assertEquals("3000元以上", ((TextView) filters(list).getChildAt(4)).getText().toString());

        // Position 1 is the first route row; its lineId goes to the detail in the started intent.
        listView(list).performItemClick(null, 1, 1);
        Intent opened = nextStarted(list);
        assertEquals("202", opened.getStringExtra("lineId"));
        RouteDetailActivity detail = openDetail(opened);
        assertEquals("三亚海岛六日游", ((TextView) detail.findViewById(R.id.route_line_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.promotional)).getText().toString().contains("3899"));
        assertEquals(6, ((ListView) detail.findViewById(R.id.trip_detail)).getAdapter().getCount());

        click(detail, R.id.detail_cost);
        RouteInfoActivity costs = follow(detail, RouteInfoActivity.class);
        String text = ((TextView) costs.findViewById(R.id.route_manage)).getText().toString();
        // The cost text starts the excluded-costs part on its own line.
        assertTrue(text.contains("\n费用不含"));

        click(detail, R.id.trip_layout);
        RouteInfoActivity trip = follow(detail, RouteInfoActivity.class);
        assertEquals(6, ((ListView) trip.findViewById(R.id.trip_detail_web)).getAdapter().getCount());
        // Ordering while logged out goes to login, but lineId and the single-room price 900.0 are
        // already stored in GlobalUtil.
        click(trip, R.id.route_order_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted(trip).getComponent().getClassName());
        assertEquals("202", GlobalUtil.get("lineId"));
        assertEquals(900.0, (Double) GlobalUtil.get("singlePrice"), 0);

        click(detail, R.id.phoneTelBtn);
        // The phone button opens a dialog holding the more-numbers button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_more_tel));
    }

    @Test
    public void pagesLoadUntilAnEmptyPageEndsThem() {
        RouteListActivity list = openList("3");
        // The first page holds four routes and the second one more, so the third load returns
        // nothing and toasts the end.
        loadMore(list);
        waitUntil(() -> routes(list) == 5);
        loadMore(list);
        waitForToast("没有更多内容");
        // Keeps the row count to show that a load after the end adds nothing while the toast shows
        // again.
        int requests = routes(list);
        // Clears recorded toasts so the next assert sees a toast raised by this load.
        org.robolectric.shadows.ShadowToast.reset();
        loadMore(list);
        assertEquals("没有更多内容", toast());
        assertEquals(requests, routes(list));
    }

    @Test
    public void aNewFilterPagesAgainAfterTheListEnded() {
        RouteListActivity list = openList("3");
        loadMore(list);
        waitUntil(() -> routes(list) == 5);
        loadMore(list);
        waitForToast("没有更多内容");
        // Choosing a filter resets paging: price row 0 brings back four routes, and loading more
        // works again despite the earlier end.
        choose(list, 2, R.id.route_price_filter_view, R.id.choose_list_lv, 0);
        waitUntil(() -> routes(list) == 4);
        loadMore(list);
        waitUntil(() -> routes(list) == 5);
    }

    @Test
    public void aRetryAfterAFailedPageAsksForThatPage() throws Exception {
        RouteListActivity list = openList("3");
        // With the server down the page fails with a toast; the retry must ask for that same page,
        // giving five rows.
        server.stop();
        loadMore(list);
        waitForToast("网络异常-01");
        // Reassigns server so the restarted one is what the rest of the test uses.
        server = StandInServer.startAsProxy();
        loadMore(list);
        waitUntil(() -> routes(list) == 5);
    }

    @Test
    public void aDayRangeHoldsTheRoutesOfItsLastDay() {
        RouteListActivity list = openList("3");
        // Day filter row 1 leaves a single route, 204.
        choose(list, 3, R.id.route_day_filter_view, R.id.choose_list_lv, 1);
        waitUntil(() -> routes(list) == 1);
        listView(list).performItemClick(null, 1, 1);
        assertEquals("204", nextStarted(list).getStringExtra("lineId"));
    }

    @Test
    public void areaSubAreasAndDaysNarrowTheList() {
        RouteListActivity list = openList("5");
        assertEquals(2, routes(list));
        // Area row 1 opens a child list of sub-areas; choosing its row 1 narrows type 5's two
        // routes to route 102.
        choose(list, 0, R.id.route_area_filter_view, R.id.choose_list_lv, 1);
        ListView children = (ListView) list.findViewById(R.id.choose_child_list_lv);
        assertEquals(View.VISIBLE, children.getVisibility());
        children.performItemClick(null, 1, 1);
        idle();
        waitUntil(() -> routes(list) == 1);
        listView(list).performItemClick(null, 1, 1);
        assertEquals("102", nextStarted(list).getStringExtra("lineId"));

        // Adding day filter row 2 leaves no route: the no-data text shows and the list layout is
        // gone.
        choose(list, 3, R.id.route_day_filter_view, R.id.choose_list_lv, 2);
        TextView noData = (TextView) list.findViewById(R.id.no_data_tv);
        waitUntil(() -> "暂无数据".equals(noData.getText().toString()) && noData.isShown());
        assertEquals(View.GONE, list.findViewById(R.id.route_listview_layout).getVisibility());
    }

    @Test
    public void withoutANetworkTheListOffersAReload() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the list offers the reload button instead of loading; the saved
        // info is put back before reloading.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(app(), RouteListActivity.class).putExtra("type", "1").putExtra("title", "自由行");
        RouteListActivity list = start(RouteListActivity.class, intent);
        View reload = list.findViewById(R.id.reload_btn);
        assertTrue(reload.isShown());
        shadowOf(cm).setActiveNetworkInfo(online);
        click(reload);
        waitUntil(() -> routes(list) == 2);
        assertTrue(list.findViewById(R.id.route_listview_layout).isShown());
    }

    @Test
    public void aLoggedInUserCollectsAndUncollectsARoute() throws Exception {
        String uid = registerAndLogin("13900000002");
        RouteDetailActivity detail = openDetail("101");
        // The button toggles: a fresh detail of a collected route uncollects it, and the server's
        // collect list shows each state.
        click(detail, R.id.right_image_tv);
        waitForToast("收藏成功!");
        assertTrue(post("http://www.travel-app.example/Home/Mobile/collectList", "userId", uid).contains("\"101\""));

        RouteDetailActivity again = openDetail("101");
        click(again, R.id.right_image_tv);
        waitForToast("取消收藏成功!");
        assertEquals("[]", post("http://www.travel-app.example/Home/Mobile/collectList", "userId", uid));

        // Logged in, ordering starts the order form directly.
        click(again, R.id.orderSubmitBtn);
        assertEquals(RouteOrderActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void collectingRightAfterALoginIsForTheNewUser() throws Exception {
        RouteDetailActivity detail = openDetail("101");
        click(detail, R.id.right_image_tv);
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        // Logging in after the detail opened is enough: the same screen collects for the new
        // user's id.
        String uid = registerAndLogin("13900000003");
        click(detail, R.id.right_image_tv);
        waitForToast("收藏成功!");
        assertTrue(post("http://www.travel-app.example/Home/Mobile/collectList", "userId", uid).contains("\"101\""));
    }

    @Test
    public void loggedOutCollectingAndOrderingAskForALogin() {
        RouteDetailActivity detail = openDetail("101");
        click(detail, R.id.right_image_tv);
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        // After ordering, finshLogin holds 2 and lineId the route, while isLogin stays false.
        click(detail, R.id.orderSubmitBtn);
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertEquals(2, GlobalUtil.finshLogin);
        assertEquals("101", GlobalUtil.get("lineId"));
        assertFalse(GlobalUtil.isLogin);
    }
}
