/*
 * Covers global search and banner pages. The search screen takes its hot words from the intent,
 * finishes when a search is made and starts the result screen with the keyword, keeping a history
 * in a SharedPreferences file the tests read from disk. Results page and filter the way the route
 * list does, and banner pages hand certain links to app screens instead of loading them.
 */
package com.velbetro.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInServer;

import com.velbetro.AppTestBase;
import com.velbetro.R;
import com.velbetro.ui.activity.main.BannerDetailActivity;
import com.velbetro.ui.activity.route.RouteDetailActivity;
import com.velbetro.ui.activity.ticket.TicketActivity;
import com.velbetro.ui.activity.ticket.TicketInfoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.kymjs.aframe.ui.widget.KJListView;

public class SearchJobTest extends AppTestBase {

    private static GlobalSearchActivity openSearch() {
        Intent intent = new Intent(app(), GlobalSearchActivity.class)
                .putStringArrayListExtra("hotSearchList", new ArrayList<String>(Arrays.asList("青岛", "泰山", "三亚")));
        // Each search finishes its screen, so every search needs a fresh one.
        return start(GlobalSearchActivity.class, intent);
    }

    private static Intent search(GlobalSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.search_content_et)).setText(keyword);
        click(search, R.id.right_search_bt);
        assertTrue(search.isFinishing());
        return nextStarted(search);
    }

    private static ListView history(GlobalSearchActivity search) {
        return (ListView) search.findViewById(R.id.search_history_lv);
    }

    /** The history as written to the preferences file on disk. */
    private static String savedHistory() throws Exception {
        File file = new File(app().getDataDir(), "shared_prefs/SEARCH_HISTORY.xml");
        // A missing file reads as an empty string, so a never-written history checks the same way
        // as an empty one.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void aKeywordFindsItsRoutesAndOpensOne() {
        Intent results = search(openSearch(), "青岛");
        assertEquals("青岛", results.getStringExtra("keyWord"));
        SearchResultActivity found = start(SearchResultActivity.class, results);
        KJListView list = (KJListView) found.findViewById(R.id.kj_listview);
        waitUntil(() -> list.getAdapter() != null);
        // The adapter holds two rows besides the results, so one result gives a count of 3; row 1
        // is that result.
        assertEquals(1, list.getAdapter().getCount() - 2);
        list.performItemClick(null, 1, 1);
        Intent detail = nextStarted(found);
        assertEquals(RouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("lineId"));
        assertEquals("899", detail.getStringExtra("price"));
    }

    @Test
    public void resultsRetryTheFailedPageAndPageAgainAfterANewFilter() throws Exception {
        SearchResultActivity found = start(SearchResultActivity.class, new Intent(app(), SearchResultActivity.class).putExtra("keyWord", "游"));
        KJListView list = (KJListView) found.findViewById(R.id.kj_listview);
        // Keyword 游 fills pages of four: 4, then 8 once the failed page is asked for again, 11
        // from a partial page, then an empty page ends it; a new price filter restarts at 4 and
        // pages to 8.
        waitUntil(() -> rows(list) == 4);
        server.stop();
        loadMore(list);
        waitForToast("网络异常-01");
        server = StandInServer.startAsProxy();
        loadMore(list);
        waitUntil(() -> rows(list) == 8);
        loadMore(list);
        waitUntil(() -> rows(list) == 11);
        loadMore(list);
        waitForToast("没有更多内容");
        choose(found, 2, R.id.route_price_filter_view, R.id.choose_list_lv, 0);
        waitUntil(() -> rows(list) == 4);
        loadMore(list);
        waitUntil(() -> rows(list) == 8);
    }

    @Test
    public void theHistoryIsSavedSearchedAndCleared() throws Exception {
        search(openSearch(), "青岛");
        search(openSearch(), "泰山");
        // A blank keyword still finishes the screen but adds nothing to the history.
        search(openSearch(), "   ");
        assertTrue(savedHistory().contains("泰山"));

        GlobalSearchActivity search = openSearch();
        ListView rows = history(search);
        // One row before the keywords, the two saved keywords, and one disabled row after them;
        // the blank search adds none.
        assertEquals(1 + 2 + 1, rows.getAdapter().getCount());
        int footer = rows.getAdapter().getCount() - 1;
        assertFalse(rows.getAdapter().isEnabled(footer));
        rows.performItemClick(null, 1, 1);
        String keyword = nextStarted(search).getStringExtra("keyWord");
        // The order of the two keywords isn't fixed, so the first keyword row is checked against
        // both.
        assertTrue(keyword.equals("青岛") || keyword.equals("泰山"));

        GlobalSearchActivity again = openSearch();
        click(again, R.id.clear_history_tv);
        // After clearing only the two rows around the keywords remain, and the file no longer
        // holds them.
        assertEquals(2, history(again).getAdapter().getCount());
        assertFalse(savedHistory().contains("泰山"));
    }

    @Test
    public void aHotWordSearchesAndBackLeavesThroughTheExitAnimation() {
        GlobalSearchActivity search = openSearch();
        android.widget.GridView hot = (android.widget.GridView) search.findViewById(R.id.hot_keyword_gv);
        // Grid position 2 is the third hot word from the intent.
        hot.performItemClick(null, 2, 2);
        assertEquals("三亚", nextStarted(search).getStringExtra("keyWord"));

        GlobalSearchActivity other = openSearch();
        other.onBackPressed();
        // Back runs an exit animation first, so the screen finishes only after the looper idles.
        idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void bannerPageLinksOpenTheirScreens() {
        Intent page = new Intent(app(), BannerDetailActivity.class).putExtra("url", "http://www.travel.example/page/summer.html")
                .putExtra("title", "夏日出游季");
        String[][] links = {
                { "http://www.travel.example/Line/details?lid=101", RouteDetailActivity.class.getName(), "lineId", "101" },
                { "http://www.travel.example/Line/index?lineName=曲阜", SearchResultActivity.class.getName(), "keyWord", "曲阜" },
                { "http://www.travel.example/Ticket/tList/?topSearch=泰山&from=banner", TicketActivity.class.getName(), "ticketSearch", "泰山" },
                { "http://www.travel.example/Ticket/tInfo/scenicId/201", TicketInfoActivity.class.getName(), "ticketId", "201" } };
        // Each link must be taken over by the web view client, start its screen with the id or
        // keyword from the URL, and finish the banner page, so a new page is started for each.
        for (String[] link : links) {
            BannerDetailActivity banner = start(BannerDetailActivity.class, page);
            assertEquals("夏日出游季", ((TextView) banner.findViewById(R.id.header_title_tv)).getText().toString());
            WebView web = (WebView) banner.findViewById(R.id.banner_detail_wv);
            WebViewClient client = shadowOf(web).getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(web, link[0]));
            Intent opened = nextStarted(banner);
            assertEquals(link[1], opened.getComponent().getClassName());
            assertEquals(link[3], opened.getStringExtra(link[2]));
            assertTrue(banner.isFinishing());
        }
        BannerDetailActivity banner = start(BannerDetailActivity.class, page);
        WebView web = (WebView) banner.findViewById(R.id.banner_detail_wv);
        // Any other page is left to the web view to load.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.travel.example/page/rules.html"));
        click(banner, R.id.left_back_tv);
        assertTrue(banner.isFinishing());
    }
}
