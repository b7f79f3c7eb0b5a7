/*
 * Drives the service classes directly under Robolectric, with no screens involved. UserService is
 * tested for login, saving the user in the "userInfo" preferences, restoring that user and logging
 * out. RouteService is tested for decoding a route detail, and MainService for splitting and
 * decoding the home payload. Login state is read back through GlobalUtil's static fields, which
 * outlive a single test. Each test therefore starts with a logout on the same preferences file
 * that the service writes to.
 */
package com.velbetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbetro.model.main.BannerInfoModel;
import com.velbetro.model.route.RouteInfoModel;
import com.velbetro.utils.GlobalUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Preferences store that every UserService call in a test reads and writes; setUp binds it
     * again before each test.
     */
    private SharedPreferences sp;
    private final UserService users = new UserService();

    @Before
    public void setUp() {
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Logout clears both the saved user and GlobalUtil.isLogin, as the first test's final
        // assertions show, so each test begins logged out whatever an earlier one left behind.
        users.logout(sp);
    }

    @Test
    public void loginSavesTheUserAndAutoLoginRestoresIt() throws Exception {
        // The answer gives success as the string "true" and idType as the number 1, and login
        // still accepts it; after the restore, idType comes back as the int 1.
        String answer = "{\"success\":\"true\",\"uid\":\"7\",\"mobilePhone\":\"13800000000\","
                + "\"name\":\"张三\",\"IDNo\":\"11010519491231002X\",\"idType\":1,\"msg\":\"ok\"}";
        users.userLogin(answer, "13800000000", sp);
        assertTrue(GlobalUtil.isLogin);
        assertEquals("11010519491231002X", GlobalUtil.userinfo.getIDNo());
        assertEquals("7", users.getShare(sp).getUid());

        // Clearing the statics by hand leaves only sp to restore from, so autoLogin must rebuild
        // every field from the preferences alone.
        GlobalUtil.isLogin = false;
        GlobalUtil.userinfo = null;
        users.autoLogin(sp);
        assertTrue(GlobalUtil.isLogin);
        assertEquals("7", GlobalUtil.userinfo.getUid());
        assertEquals("张三", GlobalUtil.userinfo.getName());
        assertEquals("11010519491231002X", GlobalUtil.userinfo.getIDNo());
        assertEquals(1, GlobalUtil.userinfo.getIdType());

        // After logout, getShare yields null, and autoLogin on the emptied preferences leaves
        // isLogin false rather than failing.
        users.logout(sp);
        assertFalse(GlobalUtil.isLogin);
        assertNull(users.getShare(sp));
        users.autoLogin(sp);
        assertFalse(GlobalUtil.isLogin);
    }

    @Test
    public void aRefusedOrBrokenLoginSavesNothing() throws Exception {
        // A refused answer and text that is not JSON must both return without throwing and must
        // leave uid unset.
        users.userLogin("{\"success\":false,\"msg\":\"密码错误\"}", "13800000000", sp);
        users.userLogin("not json", "13800000000", sp);
        assertFalse(GlobalUtil.isLogin);
        assertNull(sp.getString("uid", null));
    }

    @Test
    public void loginFieldsAreChecked() {
        // The phone is rejected when empty or too short (five digits), and the password is
        // rejected when empty; an 11-digit phone with any non-empty password passes.
        assertFalse(users.checkLogin("", "secret"));
        assertFalse(users.checkLogin("13800000000", ""));
        assertFalse(users.checkLogin("12345", "secret"));
        assertTrue(users.checkLogin("13800000000", "secret"));
    }

    @Test
    public void routeDetailTakesItsDaysInOrderAndTheFirstImage() {
        // Day "2" comes before day "1" in the JSON, yet index 0 must be day 1, so days are ordered
        // by key number. The escaped slashes in the first imgPath decode to plain ones, and only
        // the first image becomes imgPath.
        String json = "{\"title\":\"青岛三日游\",\"collected\":1,\"singlePrice\":200.5,\"extra\":0,"
                + "\"route\":{\"2\":{\"trip\":\"t2\",\"address\":\"崂山\"},\"1\":{\"trip\":\"t1\",\"address\":\"栈桥\"}},"
                + "\"imgList\":[{\"imgPath\":\"http:\\/\\/img\\/a.png\"},{\"imgPath\":\"b\"}]}";
        RouteInfoModel info = new RouteService().dcRouteInfoData(json);
        assertEquals("青岛三日游", info.getTitle());
        assertEquals(1, info.getCollected());
        assertEquals(2, info.getRouteDetailList().size());
        assertEquals("栈桥", info.getRouteDetailList().get(0).getAddress());
        assertEquals("崂山", info.getRouteDetailList().get(1).getAddress());
        assertEquals("http://img/a.png", info.getImgPath());
    }

    @Test
    public void routeDetailWithAGapInItsDaysKeepsNoDays() {
        // Days 1 and 3 with no day 2: the title is still decoded, but the day list stays null.
        // Input that cannot be parsed makes the whole result null.
        String json = "{\"title\":\"x\",\"route\":{\"1\":{\"trip\":\"a\"},\"3\":{\"trip\":\"c\"}},\"imgList\":[]}";
        RouteInfoModel info = new RouteService().dcRouteInfoData(json);
        assertEquals("x", info.getTitle());
        assertNull(info.getRouteDetailList());
        assertNull(new RouteService().dcRouteInfoData("{broken"));
    }

    @Test
    public void homeDataSplitsIntoItsThreeParts() {
        MainService main = new MainService();
        // json2Array returns three raw JSON strings, always in this order: hotImageInfo,
        // seasonCommandInfo, keyWord. A price sent as the number 99 is read back as the string
        // "99".
        String[] parts = main.json2Array("{\"hotImageInfo\":[{\"imgPath\":\"i\",\"openType\":\"2\",\"url\":\"u\"}],"
                + "\"seasonCommandInfo\":[{\"id\":3,\"title\":\"r\",\"price\":99}],\"keyWord\":[\"青岛\",\"泰山\"]}");
        List<BannerInfoModel> banners = main.decodeBannerList(parts[0]);
        assertEquals("2", banners.get(0).getOpenType());
        assertEquals(3, main.decodeSRLData(parts[1]).get(0).getId());
        assertEquals("99", main.decodeSRLData(parts[1]).get(0).getPrice());
        assertEquals(2, main.decodeHotSearch(parts[2]).size());
        assertTrue(main.decodeHotSearch("[]").isEmpty());

        // A missing key leaves null in its slot instead of an empty array, and decodeBannerList
        // returns null for non-JSON text.
        String[] partial = main.json2Array("{\"hotImageInfo\":[]}");
        assertEquals("[]", partial[0]);
        assertNull(partial[1]);
        assertNull(main.decodeBannerList("oops"));
    }
}
