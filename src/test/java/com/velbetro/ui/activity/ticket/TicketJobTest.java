/*
 * Drives the ticket screens end to end under Robolectric against the local HTTP server. It covers
 * browsing and searching spots, filtering and paging the spot list, and collecting a spot. It also
 * covers filling and checking the order form, paying and cancelling an order, and paging the order
 * list. Small helpers open a spot, tap a product's book button, move the calendar to a date, fill
 * the contact fields and place a two-ticket order, and the tests chain them, so a helper that
 * follows an activity needs the screen before it to have just started that activity. Several tests
 * stop the server to force failures and restart it with StandInServer.startAsProxy, reassigning
 * server so later stops reach the running one. Order ids and counts assume the server holds no
 * ticket orders when each test begins.
 */
package com.velbetro.ui.activity.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInServer;

import com.squareup.timessquare.CalendarView;
import com.velbetro.AppTestBase;
import com.velbetro.R;
import com.velbetro.model.order.TicketOrderModel;
import com.velbetro.ui.activity.my.LoginActivity;
import com.velbetro.ui.activity.my.MyCollectListActivity;
import com.velbetro.ui.activity.order.OrderPaymentActivity;
import com.velbetro.ui.activity.order.OrderTicketActivity;
import com.velbetro.ui.activity.order.TicketOrderInfoActivity;
import com.velbetro.ui.activity.order.TicketOrderListActivity;
import com.velbetro.ui.view.FilterView;
import com.velbetro.ui.view.TicketFilterGroupView;
import com.velbetro.utils.GlobalUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.kymjs.aframe.ui.widget.KJListView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class TicketJobTest extends AppTestBase {
    /**
     * Endpoint whose posted param JSON names the call in its method field; the tests post to it
     * directly to seed and inspect ticket orders without going through the screens.
     */
    private static final String PORTAL = "http://www.travel-portal.example/Service/Mobile/index";

    /**
     * Formats today plus offset days as yyyy-MM-dd, the form the server uses for travel and
     * validity dates, so expected labels and calendar tags are built from it; offset 2 is the day
     * after tomorrow.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Starts the detail screen with the spot id as ticketId and returns only once the product list
     * has an adapter, since book and the row lookups need the loaded products.
     */
    private static TicketInfoActivity openSpot(String id) {
        TicketInfoActivity info = start(TicketInfoActivity.class, new Intent(app(), TicketInfoActivity.class).putExtra("ticketId", id));
        ListView products = (ListView) info.findViewById(R.id.ticket_detail_listview);
        waitUntil(() -> products.getAdapter() != null);
        return info;
    }

    /** Taps the book button of product row. */
    private static void book(TicketInfoActivity info, int row) {
        ListView products = (ListView) info.findViewById(R.id.ticket_detail_listview);
        // getChildAt counts only rows that are laid out, so the row must be on screen; only rows 0
        // and 1 are used here.
        click(products.getChildAt(row).findViewById(R.id.ticket_order_btn));
    }

    /**
     * Pages the calendar forward, taking the third child of its first child as the next-month
     * control, until a cell tagged with the date exists, then taps it; the loop ends only when
     * that tag appears.
     */
    private static void pick(OrderTicketActivity order, String day) {
        CalendarView month = (CalendarView) order.findViewById(R.id.calendar);
        while (month.findViewWithTag(day) == null) {
            click(((ViewGroup) month.getChildAt(0)).getChildAt(2));
        }
        click(month.findViewWithTag(day));
    }

    /**
     * Writes the three contact fields directly; an empty id leaves the ID field blank so the
     * form's own check sees it.
     */
    private static void fill(OrderTicketActivity order, String name, String phone, String id) {
        ((EditText) order.findViewById(R.id.tname_et)).setText(name);
        ((EditText) order.findViewById(R.id.tphone_et)).setText(phone);
        ((EditText) order.findViewById(R.id.tidCard_et)).setText(id);
    }

    /** Books two tickets of the spot's first product for the day after tomorrow. */
    private static OrderTicketActivity bookTwo(TicketInfoActivity info, String phone) {
        book(info, 0);
        OrderTicketActivity order = follow(info, OrderTicketActivity.class);
        // day(2) lies inside the first product's validity, which the first test shows runs to
        // day(5).
        pick(order, day(2));
        // The quantity starts at zero, since the form test gets a request for a ticket count when
        // it submits with no tap, so two taps order two tickets, which the order detail's count of
        // 2 later confirms.
        click(order, R.id.order_add_btn);
        click(order, R.id.order_add_btn);
        // An ID number that GlobalUtil.isIdCard accepts, needed because this product asks for an
        // ID card.
        fill(order, "张三", phone, "11010519491231002X");
        click(order, R.id.ticketOrder_submit_btn);
        // After the success toast the order screen has started the payment screen, which callers
        // follow.
        waitForToast("下单成功");
        return order;
    }

    @Test
    public void aSpotIsBookedPaidUnpaidAndItsOrderCancelled() throws Exception {
        // Placing an order needs a logged-in user, so a new one is registered and logged in first.
        registerAndLogin("13900000004");
        TicketActivity tickets = start(TicketActivity.class);
        ListView spots = (ListView) tickets.findViewById(R.id.ticket_listview);
        waitUntil(() -> spots.getAdapter() != null && ((GridView) tickets.findViewById(R.id.hot_theme_gv)).getAdapter() != null);
        // The home list shows three recommended spots, and clicking row 0 must start the detail
        // screen for spot 201.
        assertEquals(3, spots.getAdapter().getCount());
        spots.performItemClick(null, 0, 0);
        Intent opened = nextStarted(tickets);
        assertEquals("201", opened.getStringExtra("ticketId"));

        // The detail screen is started separately by openSpot rather than from the intent just
        // captured.
        TicketInfoActivity info = openSpot("201");
        assertEquals("崂山风景区", text(info, R.id.ticket_detail_name_tv));
        // The notice and feature rows each open TicketDetailActivity, one showing the notice text,
        // the other titled as the spot introduction.
        click(info, R.id.ticket_notice_ll);
        TicketDetailActivity notice = follow(info, TicketDetailActivity.class);
        assertTrue(text(notice, R.id.ticket_notice_wv).startsWith("景区开放时间"));
        click(info, R.id.ticket_feature_ll);
        assertEquals("景区介绍", text(follow(info, TicketDetailActivity.class), R.id.header_title_tv));

        OrderTicketActivity order = bookTwo(info, "13900000004");
        // Product 0 needs an ID card, so its ID row is visible, and its validity label ends at
        // day(5).
        assertEquals(View.VISIBLE, order.findViewById(R.id.tidCard_ll).getVisibility());
        assertEquals("即日起至" + day(5), text(order, R.id.invalid_date_tv));
        OrderPaymentActivity pay = follow(order, OrderPaymentActivity.class);
        assertEquals("成人票", text(pay, R.id.order_name));
        // Choosing the payment option comes back without paying, so the order stays unpaid, which
        // the list and detail checks below rely on.
        click(pay, R.id.alipay_layout);
        assertEquals("支付未完成，订单仍待支付", toast());

        TicketOrderListActivity orders = start(TicketOrderListActivity.class);
        KJListView list = (KJListView) orders.findViewById(R.id.ticket_order_listview);
        // The user's single order shows as one row, and item positions start at 1 for the first
        // order, as line-up with getItemAtPosition(1) in the paging test shows, hence the click at
        // 1.
        waitUntil(() -> rows(list) == 1);
        list.performItemClick(null, 1, 1);
        TicketOrderInfoActivity detail = follow(orders, TicketOrderInfoActivity.class);
        // The status text stays empty until the detail has loaded, so the wait ends on any text
        // before it is checked.
        waitUntil(() -> text(detail, R.id.ticketOrder_status_tv).length() > 0);
        assertEquals("待支付", text(detail, R.id.ticketOrder_status_tv));
        assertEquals("2", text(detail, R.id.order_num_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_btn_ll).getVisibility());

        // The refund button asks for confirmation in an AlertDialog; confirming cancels the order
        // and starts the order list again.
        click(detail, R.id.order_refund_btn);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消订单吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("订单已取消");
        assertEquals(TicketOrderListActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        // Reads the order on the server: 8001 is the first id it hands out (8001 plus the orders
        // so far), and status 0 is what it sets on cancel when nothing was paid; a paid order
        // would get 4.
        assertTrue(post(PORTAL, "param", "{\"method\":\"orderDetail\",\"orderId\":8001}").contains("\"status\":0"));
    }

    @Test
    public void aSpotThatCannotLoadSaysSoAndItsRowsOpenNothing() {
        // With the server stopped the detail load fails with a toast, the latest dialog is closed,
        // and the notice and feature rows start nothing because no spot data arrived.
        server.stop();
        TicketInfoActivity info = start(TicketInfoActivity.class, new Intent(app(), TicketInfoActivity.class).putExtra("ticketId", "201"));
        waitForToast("数据加载失败！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(info, R.id.ticket_notice_ll);
        click(info, R.id.ticket_feature_ll);
        assertNull(nextStarted(info));
    }

    @Test
    public void paymentIsAskedForEveryTicketOrdered() throws Exception {
        registerAndLogin("13900000005");
        // The server records totalPrice as the product's salePrice times the count, so the two
        // tickets of bookTwo show twice the unit price: 260.0 is two tickets at 130.0.
        OrderPaymentActivity pay = follow(bookTwo(openSpot("201"), "13900000005"), OrderPaymentActivity.class);
        assertEquals("￥260.0", text(pay, R.id.order_price));
    }

    @Test
    public void aSpotIsCollectedFromItsDetailAndRemovedFromTheCollection() throws Exception {
        TicketInfoActivity info = openSpot("201");
        // Logged out, the collect tap starts LoginActivity instead of collecting.
        click(info, R.id.ticket_info_collect_ib);
        assertEquals(LoginActivity.class.getName(), nextStarted(info).getComponent().getClassName());
        registerAndLogin("13900000006");
        // After logging in, the same screen collects on the next tap and hides its collect button.
        click(info, R.id.ticket_info_collect_ib);
        waitForToast("收藏成功!");
        assertFalse(info.findViewById(R.id.ticket_info_collect_ib).isShown());

        // A second detail screen for the spot shows the uncollect button once loaded, so the
        // collection is kept on the server between screens.
        TicketInfoActivity again = openSpot("201");
        waitUntil(() -> again.findViewById(R.id.ticket_info_uncollect_ib).isShown());
        click(again, R.id.ticket_info_uncollect_ib);
        waitForToast("取消收藏成功!");
        // Collecting again leaves exactly one spot in the collection for the list checks below.
        click(again, R.id.ticket_info_collect_ib);
        waitForToast("收藏成功!");

        // typeId ticket selects the spot collection; its delete buttons are used in edit mode, so
        // edit is tapped before deleting row 0.
        MyCollectListActivity collection = start(MyCollectListActivity.class,
                new Intent(app(), MyCollectListActivity.class).putExtra("typeId", "ticket"));
        ListView spots = (ListView) collection.findViewById(R.id.my_favorites_listView);
        waitUntil(() -> spots.getAdapter().getCount() == 1);
        click(collection, R.id.edit_my_favorites);
        click(spots.getChildAt(0).findViewById(R.id.my_favorites_delete));
        waitUntil(() -> spots.getAdapter().getCount() == 0);
        click(again, R.id.ticket_detail_back_ib);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aThemeFromTheGridStaysInLaterFilters() {
        TicketActivity tickets = start(TicketActivity.class);
        GridView themes = (GridView) tickets.findViewById(R.id.hot_theme_gv);
        waitUntil(() -> themes.getAdapter() != null);
        // Grid item 1 opens the list filtered to its theme, giving two spots; picking city row 1
        // narrows that to one while the theme tab, child 4 of the filter group, still names the
        // grid's theme.
        themes.performItemClick(null, 1, 1);
        TicketListActivity list = follow(tickets, TicketListActivity.class);
        KJListView spots = (KJListView) list.findViewById(R.id.ticket_listview);
        waitUntil(() -> rows(spots) == 2);
        TicketFilterGroupView filters = (TicketFilterGroupView) list.findViewById(R.id.ticket_filter_group_view);
        // Children 0, 2 and 4 of the filter group open the city, price and theme filters.
        filters.getChildAt(0).performClick();
        ((ListView) ((FilterView) list.findViewById(R.id.ticket_city_filter_view)).findViewById(R.id.choose_list_lv))
                .performItemClick(null, 1, 1);
        waitUntil(() -> rows(spots) == 1);
        assertEquals("山岳", ((TextView) filters.getChildAt(4)).getText().toString());
    }

    @Test
    public void searchingAndTheThemeGridOpenTheirLists() {
        TicketActivity tickets = start(TicketActivity.class);
        GridView themes = (GridView) tickets.findViewById(R.id.hot_theme_gv);
        waitUntil(() -> themes.getAdapter() != null);
        ((EditText) tickets.findViewById(R.id.ticket_search_et)).setText("青岛");
        click(tickets, R.id.ticket_search_tv);
        ListView spots = (ListView) tickets.findViewById(R.id.ticket_listview);
        waitUntil(() -> spots.getAdapter() != null && spots.getAdapter().getCount() == 3);
        ((EditText) tickets.findViewById(R.id.ticket_search_et)).setText("长白山");
        click(tickets, R.id.ticket_search_tv);
        waitUntil(() -> tickets.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);

        // Grid item 2 is not followed; the intent alone must carry its theme name, and the more
        // row starts TicketListActivity as well.
        themes.performItemClick(null, 2, 2);
        Intent list = nextStarted(tickets);
        assertEquals(TicketListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("海滨", list.getStringExtra("themeName"));
        click(tickets, R.id.ticket_more_ll);
        assertEquals(TicketListActivity.class.getName(), nextStarted(tickets).getComponent().getClassName());
    }

    @Test
    public void theSpotListFiltersAndPagesByStartIndex() throws Exception {
        TicketListActivity list = start(TicketListActivity.class);
        KJListView spots = (KJListView) list.findViewById(R.id.ticket_listview);
        // The first page holds four of the seven spots.
        waitUntil(() -> rows(spots) == 4);
        // With the server stopped the next page fails; the last adapter item is the footer, and
        // the wait ends once it no longer shows the loading text.
        server.stop();
        loadMore(spots);
        TextView footer = (TextView) spots.getAdapter().getView(spots.getAdapter().getCount() - 1, null, spots);
        waitUntil(() -> !"正在加载...".equals(footer.getText().toString()));
        // Restarts the server and points the HTTP proxy at it again, reassigning the field so
        // later stops reach the running server.
        server = StandInServer.startAsProxy();
        // Scrolls to row 3 and records the first visible position, which the next page load must
        // keep rather than jumping to the top.
        spots.setSelection(3);
        idle();
        int place = spots.getFirstVisiblePosition();
        assertTrue(place > 0);
        loadMore(spots);
        // The second page brings the last three spots and isLast, so four plus three gives seven
        // and a further load adds nothing.
        waitUntil(() -> rows(spots) == 7);
        assertEquals(place, spots.getFirstVisiblePosition());
        loadMore(spots);
        assertEquals(7, rows(spots));

        TicketFilterGroupView filters = (TicketFilterGroupView) list.findViewById(R.id.ticket_filter_group_view);
        // Theme row 2 leaves two spots; the server then also keeps only spots whose lowest product
        // price lies in the chosen bucket's [min, max), and price row 3 leaves none, so the tip
        // announces the empty result.
        filters.getChildAt(4).performClick();
        ((ListView) ((FilterView) list.findViewById(R.id.ticket_theme_filter_view)).findViewById(R.id.choose_list_lv))
                .performItemClick(null, 2, 2);
        waitUntil(() -> rows(spots) == 2);
        filters.getChildAt(2).performClick();
        ((ListView) ((FilterView) list.findViewById(R.id.ticket_price_filter_view)).findViewById(R.id.choose_list_lv))
                .performItemClick(null, 3, 3);
        waitUntil(() -> rows(spots) == 0);
        waitUntil(() -> "没有找到符合条件的结果".equals(text(list, R.id.tip)));
    }

    @Test
    public void withoutANetworkTheSpotListOffersARetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is kept for restoring; with none set the list shows its retry
        // button at once.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TicketListActivity list = start(TicketListActivity.class);
        assertTrue(list.findViewById(R.id.btn_again).isShown());
        // With the network back, the retry loads the first four spots and hides the mask.
        shadowOf(cm).setActiveNetworkInfo(online);
        click(list, R.id.btn_again);
        KJListView spots = (KJListView) list.findViewById(R.id.ticket_listview);
        waitUntil(() -> rows(spots) == 4);
        assertFalse(list.findViewById(R.id.maskView).isShown());

        // A server out of reach: the filters, then the list, each offer the retry too.
        server.stop();
        // The first request fails with the server down; the retry after the restart loads four
        // rows.
        TicketListActivity unreached = start(TicketListActivity.class);
        waitUntil(() -> unreached.findViewById(R.id.btn_again).isShown());
        server = StandInServer.startAsProxy();
        click(unreached, R.id.btn_again);
        KJListView found = (KJListView) unreached.findViewById(R.id.ticket_listview);
        waitUntil(() -> rows(found) == 4);
        // Stopped again, choosing theme row 2 fails too and offers the retry, which after the
        // restart applies that theme and shows its two spots.
        server.stop();
        ((TicketFilterGroupView) unreached.findViewById(R.id.ticket_filter_group_view)).getChildAt(4).performClick();
        ((ListView) ((FilterView) unreached.findViewById(R.id.ticket_theme_filter_view)).findViewById(R.id.choose_list_lv))
                .performItemClick(null, 2, 2);
        waitUntil(() -> unreached.findViewById(R.id.btn_again).isShown());
        server = StandInServer.startAsProxy();
        click(unreached, R.id.btn_again);
        waitUntil(() -> rows(found) == 2);
    }

    @Test
    public void theOrderFormMarksValidDatesAndChecksItsFields() throws Exception {
        registerAndLogin("13900000005");
        TicketInfoActivity info = openSpot("201");
        book(info, 1);
        OrderTicketActivity order = follow(info, OrderTicketActivity.class);
        // Product row 1 needs no ID card, so its ID row is hidden; each submit below stops at the
        // first field that is missing or wrong.
        assertEquals(View.GONE, order.findViewById(R.id.tidCard_ll).getVisibility());
        CalendarView month = (CalendarView) order.findViewById(R.id.calendar);
        // day(41) is past this product's last valid day, day(40), so submitting asks for a travel
        // date as if none were picked.
        pick(order, day(41));
        click(order, R.id.ticketOrder_submit_btn);
        assertEquals("请选择出行日期", toast());
        pick(order, day(40));
        assertEquals("即日起至" + day(40), text(order, R.id.invalid_date_tv));
        click(order, R.id.ticketOrder_submit_btn);
        // No ticket count yet, since the quantity starts at zero.
        assertEquals("请填写购买张数", toast());
        click(order, R.id.order_add_btn);
        click(order, R.id.ticketOrder_submit_btn);
        assertEquals("请填写联系人姓名", toast());
        // 1390000 has seven digits, too short for a mobile number, so the phone check fails; the
        // calendar stays shown through the failed submits.
        fill(order, "张三", "1390000", "");
        click(order, R.id.ticketOrder_submit_btn);
        assertEquals("联系人手机填写错误", toast());
        assertTrue(month.isShown());

        // On the still-open detail screen, product 0 needs an ID card, so with every other field
        // filled only the ID check fires.
        book(info, 0);
        OrderTicketActivity needsId = follow(info, OrderTicketActivity.class);
        pick(needsId, day(2));
        click(needsId, R.id.order_add_btn);
        fill(needsId, "张三", "13900000005", "");
        click(needsId, R.id.ticketOrder_submit_btn);
        assertEquals("请填写联系人身份证号码", toast());
    }

    @Test
    public void bookingLoggedOutLogsInAndReturnsToTheBooking() throws Exception {
        // Registers without logging in, so booking spot 202 is refused with a login prompt.
        register("13900000006", "secret1");
        TicketInfoActivity info = openSpot("202");
        book(info, 0);
        assertEquals("请先登录", toast());
        LoginActivity login = follow(info, LoginActivity.class);
        // finshLogin holds 3 when login is opened from booking; once logged in, the login screen
        // finishes and starts the order form directly.
        assertEquals(3, GlobalUtil.finshLogin);
        ((EditText) login.findViewById(R.id.loginphone)).setText("13900000006");
        ((EditText) login.findViewById(R.id.loginpwd)).setText("secret1");
        click(login, R.id.loginBtn);
        waitUntil(login::isFinishing);
        OrderTicketActivity order = follow(login, OrderTicketActivity.class);
        // The form shows the price of spot 202's first product.
        assertTrue(text(order, R.id.order_productPrice_tv).startsWith("115.0"));
    }

    @Test
    public void ticketOrdersLoadPageByPage() throws Exception {
        String uid = registerAndLogin("13900000007");
        // Seeds five one-ticket orders for tomorrow through the endpoint. The server lists them
        // newest first, so 8005 down to 8002 fill the first page of four and 8001 the second.
        for (int i = 0; i < 5; i++) {
            post(PORTAL, "param", "{\"method\":\"submitTicketOrder\",\"fromUserId\":\"" + uid + "\",\"productId\":2021,"
                    + "\"tname\":\"张三\",\"tphone\":\"13900000007\",\"tno\":\"\",\"num\":1,\"travelDate\":\"" + day(1) + "\"}");
        }
        // The controller is kept so newIntent can later hand the list the intent the detail screen
        // starts after a cancel.
        ActivityController<TicketOrderListActivity> controller = Robolectric.buildActivity(TicketOrderListActivity.class).setup();
        TicketOrderListActivity orders = controller.get();
        KJListView list = (KJListView) orders.findViewById(R.id.ticket_order_listview);
        waitUntil(() -> rows(list) == 4);
        // Scrolls to row 3; loading the second page appends 8001 and must keep the first visible
        // position at 3, and a third load changes nothing because the server reported isLast.
        list.setSelection(3);
        idle();
        loadMore(list);
        waitUntil(() -> rows(list) == 5);
        assertEquals(3, list.getFirstVisiblePosition());
        loadMore(list);
        assertEquals(5, rows(list));

        // Cancelling an order brings the list back from its first order.
        list.performItemClick(null, 5, 5);
        // Position 5 is the last row, the oldest order, 8001; cancelling it changes its status but
        // it stays in the list.
        TicketOrderInfoActivity detail = follow(orders, TicketOrderInfoActivity.class);
        waitUntil(() -> text(detail, R.id.ticketOrder_status_tv).length() > 0);
        click(detail, R.id.order_refund_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("订单已取消");
        // Delivering the started intent makes the list reload from its start, so it shows the
        // first page of four again, led by 8005.
        controller.newIntent(nextStarted(detail));
        waitUntil(() -> rows(list) == 4 && ((TicketOrderModel) list.getItemAtPosition(1)).getId() == 8005);
    }
}
