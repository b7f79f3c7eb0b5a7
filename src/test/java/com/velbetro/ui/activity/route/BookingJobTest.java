/*
 * Drives the route booking flow end to end under Robolectric: the order form is opened with route
 * globals set, a day is picked in the calendar, adults and tourists are added, and the form is
 * submitted to reach the order list, detail and payment screens. Each next screen is started by
 * hand from the intent its predecessor queued, and results are fed back with receiveResult, so the
 * helpers must run in order: form, date, counts, tourists, contact, submit. State is shared
 * through GlobalUtil (login, lineId, singlePrice, orderObj, tourist) and through the server the
 * base class runs, whose order list some tests query directly to check what was stored.
 */
package com.velbetro.ui.activity.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.timessquare.CalendarView;
import com.velbetro.AppTestBase;
import com.velbetro.R;
import com.velbetro.ui.activity.order.OrderActivity;
import com.velbetro.ui.activity.order.OrderCalendarActivity;
import com.velbetro.ui.activity.order.OrderInfoActivity;
import com.velbetro.ui.activity.order.OrderPaymentActivity;
import com.velbetro.utils.GlobalUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class BookingJobTest extends AppTestBase {

    /** The order form of route 101 (adult 899, single room 300, insurance 20), as its detail opens it. */
    private RouteOrderActivity openOrderForm() throws Exception {
        // Registers only while logged out; a test that opens a second form reuses the session
        // through the static GlobalUtil.isLogin flag.
        if (!GlobalUtil.isLogin) {
            registerAndLogin("13900000003");
        }
        // Sets lineId and singlePrice the way the route detail does before ordering (the route
        // test checks those two values), since the form is started directly here.
        GlobalUtil.put("lineId", "101");
        GlobalUtil.put("singlePrice", 300.0);
        RouteOrderActivity order = start(RouteOrderActivity.class);
        // The insurance row gets its text only after the form has loaded the route, so later price
        // asserts don't read a half-built form.
        waitUntil(() -> text(order, R.id.secure_content).equals("旅游意外险"));
        return order;
    }

    /**
     * Picks the day three days ahead and returns to the form; it can be called again on the same
     * form, which the new-date test uses to reset the counts.
     */
    private static void pickDate(RouteOrderActivity order) {
        IntentForResult request = openCalendar(order);
        OrderCalendarActivity calendar = start(OrderCalendarActivity.class, request.intent);
        click(dayCell(calendar, day(3)));
        // The calendar's msg field is null until the selected day's prices arrive, and confirming
        // before then is refused, as the date test shows.
        waitUntil(() -> ReflectionHelpers.getField(calendar, "msg") != null);
        click(calendar, R.id.dateSelectBtn);
        assertTrue(calendar.isFinishing());
        // The result carries code 1 and no data, so the form must find the chosen date elsewhere;
        // the calendar stores its choice in GlobalUtil under orderObj.
        shadowOf(order).receiveResult(request.intent, 1, null);
        idle();
        assertEquals(day(3), text(order, R.id.start_date_tv));
    }

    /**
     * Takes the queued for-result start off the queue, so a later peek sees only requests made
     * after it.
     */
    private static IntentForResult openCalendar(RouteOrderActivity order) {
        click(order, R.id.select_date);
        waitUntil(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        return shadowOf(order).getNextStartedActivityForResult();
    }

    /** "yyyy-MM-dd" of today plus offset days. */
    private static String day(int offset) {
        // Uses the default time zone, and an offset past month end rolls over, e.g. 3 days after
        // the 29th of a 30-day month is the 2nd of the next.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
    }

    /** The calendar's cell of day, once it shows its price, going on month by month to it. */
    private static View dayCell(OrderCalendarActivity calendar, String day) {
        CalendarView month = (CalendarView) calendar.findViewById(R.id.route_calendar);
        // Day cells are tagged with their yyyy-MM-dd string; while none is found the calendar
        // moves on a month, so a date that never appears would loop forever.
        while (month.findViewWithTag(day) == null) {
            click(((android.view.ViewGroup) month.getChildAt(0)).getChildAt(2));
        }
        // A cell's text gains the ¥ sign once its price has loaded.
        waitUntil(() -> ((TextView) month.findViewWithTag(day)).getText().toString().contains("¥"));
        return month.findViewWithTag(day);
    }

    private static void addAdults(RouteOrderActivity order, int count) {
        ListView prices = (ListView) order.findViewById(R.id.priceTypeList);
        // Row 0 is taken as the adult row, so the two-row layout is checked first; each click adds
        // one adult at 899.
        assertEquals(2, prices.getAdapter().getCount());
        for (int i = 0; i < count; i++) {
            prices.getChildAt(0).findViewById(R.id.add_btn).performClick();
        }
    }

    private static TouristInfoActivity openTourist(RouteOrderActivity order, int id) {
        click(order, id);
        return touristScreen(order);
    }

    private static TouristInfoActivity touristScreen(RouteOrderActivity order) {
        // Peeks rather than takes the request, so confirmTourist can still find it and remove it
        // only when the screen finishes.
        IntentForResult request = shadowOf(order).peekNextStartedActivityForResult();
        TouristInfoActivity tourist = start(TouristInfoActivity.class, request.intent);
        return tourist;
    }

    /** Fills the tourist screen, confirms, and hands its answer back to the order form. */
    private static void confirmTourist(RouteOrderActivity order, TouristInfoActivity tourist, String name, String id) {
        // Read before confirming because a refused entry must leave the request queued for a retry
        // on the same screen.
        IntentForResult request = shadowOf(order).peekNextStartedActivityForResult();
        ((EditText) tourist.findViewById(R.id.contact_name)).setText(name);
        ((EditText) tourist.findViewById(R.id.certificate_num)).setText(id);
        click(tourist, R.id.confirmation);
        // A refused name or ID keeps the screen open; then nothing is handed back and the form's
        // tourist list stays unchanged.
        if (tourist.isFinishing()) {
            // Removes the consumed request so the next openTourist or touristScreen peeks the new
            // one.
            shadowOf(order).getNextStartedActivityForResult();
            shadowOf(order).receiveResult(request.intent, shadowOf(tourist).getResultCode(), shadowOf(tourist).getResultIntent());
            idle();
        }
    }

    private static void contact(RouteOrderActivity order, String name, String urgent) {
        ((EditText) order.findViewById(R.id.contact_name_book)).setText(name);
        ((EditText) order.findViewById(R.id.contact_urgent)).setText(urgent);
    }

    /** Sends the form with a contact and opens the route order list it leads to, once its orders show. */
    private static OrderActivity submit(RouteOrderActivity order) {
        // A valid contact lets submission pass the form's checks; the success toast comes before
        // the order list is followed.
        contact(order, "张三", "13900000009");
        click(order, R.id.submit_btn);
        waitForToast("提交订单成功！");
        OrderActivity orders = follow(order, OrderActivity.class);
        ListView list = (ListView) orders.findViewById(R.id.order_pager_list);
        // The list's adapter is set and it becomes visible only after the orders load.
        waitUntil(() -> list.getAdapter() != null && list.isShown());
        return orders;
    }

    @Test
    public void aRouteIsBookedAndItsOrderFollowedToPayment() throws Exception {
        RouteOrderActivity order = openOrderForm();
        pickDate(order);
        addAdults(order, 2);
        // Two adults at 899 give 1798.0; with no tourist confirmed no insurance is charged yet.
        assertEquals("1798.0", text(order, R.id.OrderPrice));
        confirmTourist(order, openTourist(order, R.id.select_tourist), "张三", "11010519491231002X");
        assertEquals(1, ((ListView) order.findViewById(R.id.tourist_ms)).getAdapter().getCount());
        // Confirming one tourist adds the 20 insurance: 1798 + 20 = 1818.0.
        assertEquals("1818.0", text(order, R.id.OrderPrice));
        OrderActivity orders = submit(order);
        ListView list = (ListView) orders.findViewById(R.id.order_pager_list);
        assertEquals(1, list.getAdapter().getCount());
        // Switching to the all-orders tab reloads the list; it must still hold just the new order.
        click(orders, R.id.order_all);
        waitUntil(() -> list.isShown());
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderInfoActivity info = follow(orders, OrderInfoActivity.class);
        waitUntil(() -> text(info, R.id.orderinfo_rout).length() > 0);
        assertEquals("青岛海滨三日游", text(info, R.id.orderinfo_rout));
        assertEquals("￥1818.0", text(info, R.id.orderinfo_tatal_price));
        // The fare line prices adults per head and count, 899.0 × 2, while the total also includes
        // insurance.
        assertEquals("成人：￥899.0 × 2", text(info, R.id.orderinfo_fare));
        click(info, R.id.orderinfo_payment_btn);
        OrderPaymentActivity pay = follow(info, OrderPaymentActivity.class);
        assertEquals("￥1818.0", text(pay, R.id.order_price));
        // The payment option can't complete here, so the screen stays open with the
        // unfinished-payment toast.
        click(pay, R.id.alipay_layout);
        assertEquals("支付未完成，订单仍待支付", toast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void theTotalFollowsInsuranceAndTheSingleRoom() throws Exception {
        RouteOrderActivity order = openOrderForm();
        pickDate(order);
        addAdults(order, 2);
        confirmTourist(order, openTourist(order, R.id.select_tourist), "张三", "11010519491231002X");
        // Turning insurance off takes the 20 away: 1818 - 20 = 1798.0.
        click(order, R.id.unselect_secure_lay);
        assertEquals("1798.0", text(order, R.id.OrderPrice));
        // Opening the single-room row and adding one room adds 300: 1798 + 300 = 2098.0.
        click(order, R.id.single_lay);
        click(order, R.id.single_add_btn);
        assertEquals("2098.0", text(order, R.id.OrderPrice));
        // Insurance back on: 2098 + 20 = 2118.0, shown as one share of 20.0 for the one tourist.
        click(order, R.id.select_secure_lay);
        assertEquals("2118.0", text(order, R.id.OrderPrice));
        assertEquals("￥20.0×1份", text(order, R.id.dollar));

        contact(order, "张三", "13900000009");
        click(order, R.id.submit_btn);
        waitForToast("提交订单成功！");
        // Reads the user's order list straight from the server with ostate 0, so the stored price,
        // not only the shown one, must be 2118.0.
        String orders = post("http://203.0.113.10:8088/jhglWebServer/mobile/orderList.action", "param",
                "{\"ostate\":\"0\",\"userId\":\"" + GlobalUtil.userinfo.getUid() + "\"}");
        assertTrue(orders.contains("\"price\":2118.0"));
    }

    @Test
    public void theFormChecksItsFieldsBeforeSendingAndAsksBeforeLeaving() throws Exception {
        RouteOrderActivity order = openOrderForm();
        // The checks run in a fixed order and each toast names only the first failure: date, adult
        // count, tourists against count, contact name, then emergency phone.
        click(order, R.id.submit_btn);
        assertEquals("请选择出发日期!", toast());
        pickDate(order);
        click(order, R.id.submit_btn);
        assertEquals("请填写出行人数!", toast());
        addAdults(order, 1);
        confirmTourist(order, openTourist(order, R.id.select_tourist), "张三", "11010519491231002X");
        confirmTourist(order, openTourist(order, R.id.select_tourist), "李四", "440300199001011238");
        // Two tourists against one adult is refused; one more adult then brings the count level so
        // the contact checks are reached.
        click(order, R.id.submit_btn);
        assertEquals("出行人数不能小于出行人信息数!", toast());
        addAdults(order, 1);
        contact(order, "", "13900000009");
        click(order, R.id.submit_btn);
        assertEquals("请填写联系人的姓名!", toast());
        contact(order, "张三", "123");
        click(order, R.id.submit_btn);
        assertEquals("紧急电话格式不正确!", toast());
        // No refused submit reached the server: the user's order list is still empty.
        String orders = post("http://203.0.113.10:8088/jhglWebServer/mobile/orderList.action", "param",
                "{\"ostate\":\"0\",\"userId\":\"" + GlobalUtil.userinfo.getUid() + "\"}");
        assertTrue(orders.contains("\"list\":[]"));

        // Leaving a partly filled form asks first; only the positive button finishes it.
        click(order, R.id.left_back_tv);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订单还未填写完毕，确定离开当前页面吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(order.isFinishing());
    }

    @Test
    public void touristsAreCheckedEditedAndKeptOnASecondBooking() throws Exception {
        RouteOrderActivity order = openOrderForm();
        TouristInfoActivity tourist = openTourist(order, R.id.select_tourist);
        // This ID differs from the accepted one only in its last character and is refused, leaving
        // the same screen open for the retry below.
        confirmTourist(order, tourist, "张三", "110105194912310021");
        assertFalse(tourist.isFinishing());
        assertEquals("请填写正确的信息", toast());
        confirmTourist(order, tourist, "张三", "11010519491231002X");

        ListView tourists = (ListView) order.findViewById(R.id.tourist_ms);
        // Clicking a tourist row reopens the tourist screen filled with that tourist, and
        // confirming replaces the row instead of adding one.
        tourists.performItemClick(tourists.getChildAt(0), 0, 0);
        TouristInfoActivity edit = touristScreen(order);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.contact_name)).getText().toString());
        confirmTourist(order, edit, "张小三", "11010519491231002X");
        assertEquals(1, tourists.getAdapter().getCount());
        assertEquals("张小三", ((TextView) tourists.getChildAt(0).findViewById(R.id.contact_people)).getText().toString());

        // A second form in the same test keeps the session, so openOrderForm skips registering.
        RouteOrderActivity second = openOrderForm();
        confirmTourist(second, openTourist(second, R.id.select_tourist), "李四", "440300199001011238");
        ListView secondTourists = (ListView) second.findViewById(R.id.tourist_ms);
        assertEquals(1, secondTourists.getAdapter().getCount());
        assertEquals(View.VISIBLE, second.findViewById(R.id.view_line).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRefusedTouristEditLosesNoOne() throws Exception {
        RouteOrderActivity order = openOrderForm();
        confirmTourist(order, openTourist(order, R.id.select_tourist), "张三", "11010519491231002X");
        confirmTourist(order, openTourist(order, R.id.select_tourist), "李四", "440300199001011238");
        ListView tourists = (ListView) order.findViewById(R.id.tourist_ms);
        tourists.performItemClick(tourists.getChildAt(0), 0, 0);
        TouristInfoActivity edit = touristScreen(order);
        // A refused edit leaves both tourists in place; only the later accepted edit changes the
        // list.
        confirmTourist(order, edit, "张小三", "110105194912310021");
        assertEquals("请填写正确的信息", toast());
        confirmTourist(order, edit, "张小三", "11010519491231002X");
        // The edited entry is put back at the end of GlobalUtil's tourist list rather than kept at
        // index 0.
        List<Map<String, Object>> kept = (List<Map<String, Object>>) GlobalUtil.get("tourist");
        assertEquals("[李四, 张小三]", kept.stream().map(t -> t.get("toName")).collect(Collectors.toList()).toString());
    }

    @Test
    public void aNewDateStartsItsCountsAndTotalAgain() throws Exception {
        RouteOrderActivity order = openOrderForm();
        pickDate(order);
        addAdults(order, 2);
        // Picking a date again clears the adult count, so the total falls back to 0.0 and
        // submitting asks for a count.
        pickDate(order);
        assertEquals("0.0", text(order, R.id.OrderPrice));
        contact(order, "张三", "13900000009");
        click(order, R.id.submit_btn);
        assertEquals("请填写出行人数!", toast());
    }

    @Test
    public void aDateIsTakenOnlyWithItsOwnPrices() throws Exception {
        RouteOrderActivity order = openOrderForm();
        // Starts the calendar directly rather than through pickDate, to select a second day before
        // the first is confirmed.
        OrderCalendarActivity calendar = start(OrderCalendarActivity.class, openCalendar(order).intent);
        click(dayCell(calendar, day(3)));
        waitUntil(() -> ReflectionHelpers.getField(calendar, "msg") != null);
        View later = dayCell(calendar, day(10));
        synchronized (server) { // the later date's prices are still on their way
            click(later);
            click(calendar, R.id.dateSelectBtn);
        }
        // Confirming before the later day's prices arrive is refused and the calendar stays open;
        // once msg is set again the same button closes it.
        assertEquals("未获取到该日价格，请稍后再试！", toast());
        assertFalse(calendar.isFinishing());
        waitUntil(() -> ReflectionHelpers.getField(calendar, "msg") != null);
        click(calendar, R.id.dateSelectBtn);
        assertTrue(calendar.isFinishing());
        // outDate and the price list in orderObj must both belong to day 10, not the earlier day
        // 3.
        JSONObject chosen = (JSONObject) GlobalUtil.get("orderObj");
        assertEquals(day(10), chosen.getString("outDate"));
        assertTrue(chosen.getJSONObject("pricelist").toString().contains(day(10)));
    }

    @Test
    public void anUnpaidRouteOrderIsCancelledFromItsDetail() throws Exception {
        RouteOrderActivity order = openOrderForm();
        pickDate(order);
        addAdults(order, 1);
        OrderActivity orders = submit(order);
        ListView list = (ListView) orders.findViewById(R.id.order_pager_list);
        // The new order sits at position 0 of the list the submit leads to.
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderInfoActivity info = follow(orders, OrderInfoActivity.class);
        waitUntil(() -> info.findViewById(R.id.orderinfo_cancle_order).isShown());

        // Cancelling asks first; the positive button cancels, toasts and closes the detail.
        click(info, R.id.orderinfo_cancle_order);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消订单吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("订单已取消");
        assertTrue(info.isFinishing());
        // The first tab empties and shows its no-route-orders tip; the order is found again only
        // under all orders, marked cancelled.
        waitUntil(() -> "无线路订单数据".equals(text(orders, R.id.tip)) && !list.isShown());
        click(orders, R.id.order_all);
        waitUntil(() -> list.isShown());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.order_tour_status)).getText().toString().contains("已取消"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderInfoActivity cancelled = follow(orders, OrderInfoActivity.class);
        waitUntil(() -> text(cancelled, R.id.orderinfo_travel).contains("已取消"));
        // A cancelled order offers neither cancel nor payment.
        assertFalse(cancelled.findViewById(R.id.orderinfo_cancle_order).isShown());
        assertFalse(cancelled.findViewById(R.id.orderinfo_payment_btn).isShown());
    }
}
