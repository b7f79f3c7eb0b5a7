/*
 * Runs the account screens against the shared server. The covered flows are registration with an
 * SMS code, logout, login, password reset and change, personal-centre guards and cache clearing,
 * profile editing and favourite lists. Screens are filled through the type helper and submitted by
 * click, and results are read from toasts and started intents. Statics such as GlobalUtil.isLogin
 * and the "userInfo" preferences are also checked. Direct posts to server URLs confirm what the
 * server side now holds, such as which password works. Codes and new passwords are read from
 * server.outbox, where element 1 of each entry is the message text.
 */
package com.velbetro.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetro.AppTestBase;
import com.velbetro.R;
import com.velbetro.model.MyFavorites;
import com.velbetro.service.UserService;
import com.velbetro.ui.adapter.MyCollectListAdapter;
import com.velbetro.ui.activity.order.OrderActivity;
import com.velbetro.ui.activity.route.RouteDetailActivity;
import com.velbetro.ui.activity.ticket.TicketInfoActivity;
import com.velbetro.utils.GlobalUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class AccountJobTest extends AppTestBase {
    /**
     * Posted to directly to check which password the server now accepts, bypassing the screens.
     */
    private static final String LOGIN = "http://www.travel-app.example/Home/Mobile/login";

    /**
     * Sets the text directly, with no focus or key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The same preferences file that UserService saves the logged-in user in.
     */
    private static SharedPreferences userInfo() {
        return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /**
     * Looks at every broadcast the application has sent, so it proves only that an action was sent
     * at some point, not when or how often.
     */
    private static boolean broadcast(String action) {
        List<Intent> sent = shadowOf((Application) app()).getBroadcastIntents();
        return sent.stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /**
     * Presses the positive button of the newest alert dialog, then idles so the work of its
     * handler runs.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Returns right after the click; callers wait for a toast or for isFinishing themselves.
     */
    private static LoginActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.loginphone, phone);
        type(login, R.id.loginpwd, password);
        click(login, R.id.loginBtn);
        return login;
    }

    @Test
    public void aNewUserRegistersLogsOutAndLogsInAgain() throws Exception {
        RegistActivity regist = start(RegistActivity.class);
        type(regist, R.id.RegistPhone, "13700000001");
        click(regist, R.id.get_code);
        // sessionid is set once the code request is answered, and by then the button shows its
        // countdown text.
        waitUntil(() -> ReflectionHelpers.getField(regist, "sessionid") != null);
        assertTrue(text(regist, R.id.get_code).endsWith("秒之后重发"));
        // Stripping non-digits from the first sent message leaves just the code.
        String code = server.outbox.get(0)[1].replaceAll("\\D", "");
        type(regist, R.id.pwd, "secret1");
        type(regist, R.id.code, code);
        click(regist, R.id.registBtn);
        waitForToast("注册成功！");
        // A successful registration also logs the user in: isLogin is set, the phone is saved and
        // the login broadcast goes out.
        assertTrue(GlobalUtil.isLogin);
        assertEquals("13700000001", userInfo().getString("mobilePhone", null));
        assertTrue(broadcast("action.login"));

        PersonalCenterActivity centre = follow(regist, PersonalCenterActivity.class);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.Login_yes).getVisibility());
        assertEquals("13700000001", text(centre, R.id.user_name));
        // Quitting needs confirmation. It clears isLogin and the saved uid, sends the logout
        // broadcast and switches the centre to its logged-out panel.
        click(centre, R.id.img_quit);
        confirm();
        assertFalse(GlobalUtil.isLogin);
        assertNull(userInfo().getString("uid", null));
        assertTrue(broadcast("action.logout"));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.Login_no).getVisibility());

        LoginActivity login = login("13700000001", "secret1");
        waitUntil(login::isFinishing);
        assertTrue(GlobalUtil.isLogin);
        // Only isLogin is cleared, so autoLogin must restore the phone from the preferences just
        // saved by the login.
        GlobalUtil.isLogin = false;
        new UserService().autoLogin(userInfo());
        assertEquals("13700000001", GlobalUtil.userinfo.getMobilePhone());
    }

    @Test
    public void theCodeSentMessageShows() {
        RegistActivity regist = start(RegistActivity.class);
        type(regist, R.id.RegistPhone, "13700000007");
        click(regist, R.id.get_code);
        waitForToast("验证码已发送");
    }

    @Test
    public void registerAndLoginCheckTheirFields() throws Exception {
        RegistActivity regist = start(RegistActivity.class);
        // Fields are checked locally in order (phone, then password, then code), and each failure
        // gives its own toast.
        type(regist, R.id.RegistPhone, "1370000");
        click(regist, R.id.registBtn);
        assertEquals("手机号填写错误", toast());
        type(regist, R.id.RegistPhone, "13700000002");
        click(regist, R.id.registBtn);
        assertEquals("密码不能为空", toast());
        type(regist, R.id.pwd, "secret1");
        click(regist, R.id.registBtn);
        assertEquals("验证码不能为空", toast());
        click(regist, R.id.get_code);
        waitUntil(() -> ReflectionHelpers.getField(regist, "sessionid") != null);
        // The code typed is always different from the one sent: "111111" if the sent code is
        // "000000", otherwise "000000".
        type(regist, R.id.code, "000000".equals(server.outbox.get(0)[1].replaceAll("\\D", "")) ? "111111" : "000000");
        click(regist, R.id.registBtn);
        waitForToast("验证码错误");
        assertFalse(GlobalUtil.isLogin);

        register("13700000002", "secret1");
        // A short phone or an empty password is rejected locally with one shared toast. A wrong
        // password reaches the server, shows the server's message and leaves the screen open.
        login("1370000", "secret1");
        assertEquals("用户名或者密码不正确！", toast());
        login("13700000002", "");
        assertEquals("用户名或者密码不正确！", toast());
        LoginActivity wrong = login("13700000002", "secret2");
        waitForToast("用户名或密码错误");
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetAndAPasswordChanged() throws Exception {
        register("13700000003", "secret1");
        PwdbackActivity back = start(PwdbackActivity.class);
        type(back, R.id.phoneback, "13700000003");
        click(back, R.id.pwdBackBtn);
        waitForToast("新密码已发送到您的手机");
        follow(back, LoginActivity.class);
        // The newest outbox message carries the new password; its digits are used as the reset
        // password.
        String reset = server.outbox.get(server.outbox.size() - 1)[1].replaceAll("\\D", "");
        assertTrue(post(LOGIN, "mobilePhone", "13700000003", "password", reset).contains("\"success\":true"));

        String answer = post(LOGIN, "mobilePhone", "13700000003", "password", reset);
        // Saves a logged-in user from the server's answer so PwdReviseActivity has someone to
        // change.
        new UserService().userLogin(answer, "13700000003", userInfo());
        PwdReviseActivity revise = start(PwdReviseActivity.class);
        // Columns are old, new, repeated and expected toast. The cases are a mismatch, 5
        // characters (under 6), 17 characters (over 16), a wrong old password and finally success.
        String[][] cases = { { reset, "newpass1", "newpass2", "两次输入的新密码不一致" },
                { reset, "short", "short", "不好意思，你输入的密码个数小于6位" },
                { reset, "a1234567890123456", "a1234567890123456", "不好意思，你输入的密码个数大于16位" },
                { "wrong1", "newpass1", "newpass1", "原密码错误" }, { reset, "newpass1", "newpass1", "密码修改成功" } };
        for (String[] c : cases) {
            type(revise, R.id.originalpwd, c[0]);
            type(revise, R.id.newpwd, c[1]);
            type(revise, R.id.newpwd_again, c[2]);
            click(revise, R.id.reviseBtn);
            waitForToast(c[3]);
        }
        // After the change, only the new password logs in.
        assertTrue(post(LOGIN, "mobilePhone", "13700000003", "password", "newpass1").contains("\"success\":true"));
        assertTrue(post(LOGIN, "mobilePhone", "13700000003", "password", reset).contains("\"success\":false"));
    }

    @Test
    public void thePersonalCentreGuardsItsRowsAndClearsTheCache() throws Exception {
        PersonalCenterActivity centre = start(PersonalCenterActivity.class);
        // While logged out, the order row only shows a login toast. Login/register opens
        // LoginActivity and sets GlobalUtil.finshLogin to 1.
        click(centre, R.id.route_order_lay);
        assertEquals("请登录!", toast());
        click(centre, R.id.loginRegist);
        assertEquals(LoginActivity.class.getName(), nextStarted(centre).getComponent().getClassName());
        assertEquals(1, GlobalUtil.finshLogin);

        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "img"))) {
            // 3 × 1024 × 1024 zero bytes show as "3.00MB", so sizes are reckoned in steps of 1024.
            // Clearing shows "0.0Byte", and a new centre is started to read the size.
            out.write(new byte[3 * 1024 * 1024]);
        }
        centre = start(PersonalCenterActivity.class);
        assertEquals("3.00MB", text(centre, R.id.cache_tv));
        click(centre, R.id.clear_cache_lay);
        assertEquals("0.0Byte", text(centre, R.id.cache_tv));
        assertEquals("清除缓存成功!", toast());

        registerAndLogin("13700000004");
        centre = start(PersonalCenterActivity.class);
        // Once logged in, the same row opens OrderActivity.
        click(centre, R.id.route_order_lay);
        assertEquals(OrderActivity.class.getName(), nextStarted(centre).getComponent().getClassName());
    }

    @Test
    public void theEditedProfileIsKeptForTheNextStart() throws Exception {
        registerAndLogin("13700000005");
        PersonalEditActivity edit = start(PersonalEditActivity.class);
        type(edit, R.id.change_name, "王五");
        // The certificate ending in 1 is rejected and the one ending in X is accepted. A mail
        // address with no dot after the @ is rejected.
        type(edit, R.id.change_certificate, "110105194912310021");
        click(edit, R.id.right_image_btn);
        assertEquals("请输入正确的证件号码", toast());
        type(edit, R.id.change_certificate, "11010519491231002X");
        type(edit, R.id.mail, "wang@mail");
        click(edit, R.id.right_image_btn);
        assertEquals("请输入正确的邮件地址", toast());
        type(edit, R.id.mail, "wang@mail.example");
        click(edit, R.id.right_image_btn);
        waitForToast("资料修改成功");

        // Restoring from preferences into a new edit screen shows that saving wrote locally as
        // well as to the server. The server's login answer also carries the new IDNo.
        GlobalUtil.isLogin = false;
        GlobalUtil.userinfo = null;
        new UserService().autoLogin(userInfo());
        PersonalEditActivity next = start(PersonalEditActivity.class);
        assertEquals("王五", text(next, R.id.change_name));
        assertEquals("11010519491231002X", text(next, R.id.change_certificate));
        assertEquals("wang@mail.example", text(next, R.id.mail));
        assertTrue(post(LOGIN, "mobilePhone", "13700000005", "password", "secret1").contains("\"IDNo\":\"11010519491231002X\""));
    }

    @Test
    public void collectionsAreListedOpenedAndDeleted() throws Exception {
        String uid = registerAndLogin("13700000006");
        for (String line : new String[] { "101", "102" }) {
            // Two lines are collected through the line endpoint and one scenic ticket through the
            // ticket service's JSON param.
            post("http://www.tour-app.example/Home/Mobile/CollectLineOrTicket", "userId", uid, "collectionType", "1", "id", line);
        }
        post("http://www.ticket-service.example/Service/Mobile/index", "param",
                "{\"method\":\"collect\",\"fromUserId\":\"" + uid + "\",\"scenicId\":\"203\",\"type\":\"1\"}");

        MyCollectListActivity lines = start(MyCollectListActivity.class,
                new Intent(app(), MyCollectListActivity.class).putExtra("typeId", "line"));
        ListView list = (ListView) lines.findViewById(R.id.my_favorites_listView);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        click(list.getChildAt(1));
        Intent detail = nextStarted(lines);
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("lineId"));

        click(lines, R.id.edit_my_favorites);
        assertEquals("取消", text(lines, R.id.edit_my_favorites));
        View delete = list.getChildAt(0).findViewById(R.id.my_favorites_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(delete);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertFalse(post("http://www.travel-app.example/Home/Mobile/collectList", "userId", uid).contains("\"101\""));

        MyCollectListActivity tickets = start(MyCollectListActivity.class,
                new Intent(app(), MyCollectListActivity.class).putExtra("typeId", "ticket"));
        ListView spots = (ListView) tickets.findViewById(R.id.my_favorites_listView);
        // The ticket type lists the one scenic spot under its own title and opens
        // TicketInfoActivity.
        waitUntil(() -> spots.getAdapter().getCount() == 1);
        assertEquals("门票收藏", text(tickets, R.id.my_favorites_title));
        click(spots.getChildAt(0));
        assertEquals(TicketInfoActivity.class.getName(), nextStarted(tickets).getComponent().getClassName());

        // A favourite with no status or price, bound into a reused row, shows none of the last one's.
        MyFavorites full = new MyFavorites();
        full.setTitle("泰山");
        full.setStatus("在售");
        full.setPrice("599");
        MyFavorites bare = new MyFavorites();
        bare.setTitle("崂山");
        MyCollectListAdapter adapter = new MyCollectListAdapter(tickets);
        adapter.setValues(new ArrayList<MyFavorites>(Arrays.asList(full, bare)));
        // The view built for position 0 is passed back as convertView for position 1. Any field
        // the adapter skips for a null value would still show the previous row's status and price.
        View row = adapter.getView(1, adapter.getView(0, null, spots), spots);
        assertEquals("崂山", ((TextView) row.findViewById(R.id.my_favorites_title)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.my_favorites_status)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.my_favorites_price)).getText().toString());
    }
}
