/*
 * Runs the company-information screens end to end. Per-type article lists lead into
 * DetailActivity, and a detail screen is destroyed while its request is still pending. Other tests
 * cover the empty-type tip, sending feedback, and the About page's update check and the intents it
 * starts. The shared server object records what reaches it, for example its feedback list, so
 * tests can check the outgoing side too. GlobalUtil.isLatest is static state that UpdateManager
 * changes. The About test therefore checks the default first, then runs the check, and only then
 * opens a new AboutActivity.
 */
package com.velbetro.ui.activity.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.velbetro.AppTestBase;
import com.velbetro.R;
import com.velbetro.ui.activity.about.AboutActivity;
import com.velbetro.ui.activity.detail.DetailActivity;
import com.velbetro.ui.activity.my.FeedbackActivity;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.UpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class InfoJobTest extends AppTestBase {

    private static MessagesActivity openMessages(String typeId) {
        // typeId goes in as a string extra; in this data, "2" holds two guide articles and "4"
        // holds none.
        return start(MessagesActivity.class, new Intent(app(), MessagesActivity.class).putExtra("typeId", typeId));
    }

    @Test
    public void aTypesArticlesLeadToOneArticle() {
        MessagesActivity guide = openMessages("2");
        assertEquals("旅游指南", text(guide, R.id.header_title_tv));
        ListView list = (ListView) guide.findViewById(R.id.messages_listView);
        // Rows arrive asynchronously; once the count reaches 2, idle() runs pending main-looper
        // work before the first row is clicked.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        idle();
        list.getChildAt(0).performClick();
        DetailActivity article = follow(guide, DetailActivity.class);
        assertEquals("旅游指南", text(article, R.id.header_title_tv));
        WebView web = (WebView) article.findViewById(R.id.detail_webView);
        // The article is turned into HTML and handed to loadDataWithBaseURL; the checks look for
        // its title, its byline and a piece of its body.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("青岛旅游攻略"));
        assertTrue(html.contains("2026-04-20  小编"));
        assertTrue(html.contains("一路看海"));
    }

    @Test
    public void anArticleClosedBeforeItsAnswerOrItsOverlayChangeClosesQuietly() throws Exception {
        Intent open = new Intent(app(), DetailActivity.class).putExtra("typeId", "2").putExtra("id", "3");
        synchronized (server) { // the stand-in answers only once the screen is gone
            // The screen is fully set up and destroyed while the lock is held, so its request is
            // still open when the screen is gone.
            Robolectric.buildActivity(DetailActivity.class, open).setup().destroy();
        }
        // Polls for up to 10 seconds until a callback is posted to the main looper, then idle()
        // runs it against the destroyed activity; the test passes if nothing throws.
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        idle();

        // Second round: here the answer arrives while the screen is alive. Each pass idles the
        // main looper so the response can load the page, and after that the screen is destroyed
        // and remaining callbacks are drained.
        ActivityController<DetailActivity> article = Robolectric.buildActivity(DetailActivity.class, open).setup();
        WebView web = (WebView) article.get().findViewById(R.id.detail_webView);
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(web).getLastLoadDataWithBaseURL() == null
                && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        article.destroy();
        idle();
    }

    @Test
    public void anEmptyTypeSaysThereIsNoData() {
        MessagesActivity none = openMessages("4");
        // The tip is set asynchronously, so the test waits for it; the list adapter still exists
        // and holds no rows.
        waitUntil(() -> "暂无数据!".equals(text(none, R.id.tip)));
        assertEquals(0, ((ListView) none.findViewById(R.id.messages_listView)).getAdapter().getCount());
    }

    @Test
    public void feedbackNeedsItsTextAndIsSent() {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        // An empty submit only shows a toast, and nothing reaches server.feedback.
        click(feedback, R.id.submitBtn);
        assertEquals("请输入反馈内容!", toast());
        assertTrue(server.feedback.isEmpty());
        ((EditText) feedback.findViewById(R.id.objection)).setText("希望增加更多海岛线路");
        ((EditText) feedback.findViewById(R.id.contact)).setText("13700000009");
        // With both fields filled, a successful send shows a thank-you toast and finishes the
        // screen. Element 0 of the first recorded entry is the message text.
        click(feedback, R.id.submitBtn);
        waitForToast("感谢您的反馈！");
        assertTrue(feedback.isFinishing());
        assertEquals("希望增加更多海岛线路", server.feedback.get(0)[0]);
    }

    @Test
    public void theAboutPageShowsTheLatestOrANewerVersion() {
        AboutActivity latest = start(AboutActivity.class);
        // With isLatest still true, the version line says the app is up to date, and check-update
        // only shows a toast.
        assertEquals("当前已是最新版本", text(latest, R.id.version_explain));
        click(latest, R.id.relative_check_update);
        assertEquals("当前已是最新版本", toast());

        // checkUpdateInfo fetches version info asynchronously and clears isLatest once version 1.1
        // is offered. A new AboutActivity is opened to see the changed texts.
        new UpdateManager(latest).checkUpdateInfo();
        waitUntil(() -> !GlobalUtil.isLatest);
        AboutActivity newer = start(AboutActivity.class);
        assertEquals("示例旅游1.0", text(newer, R.id.version_tv));
        assertEquals("发现最新版本：1.1", text(newer, R.id.version_explain));
        click(newer, R.id.relative_check_update);
        // The dialog's message is filled in asynchronously. Pressing its positive button
        // eventually starts an ACTION_VIEW whose type is the Android package MIME type.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil(() -> {
            Intent next = shadowOf(newer).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        assertEquals("application/vnd.android.package-archive", nextStarted(newer).getType());
    }

    @Test
    public void theAboutPageOpensFeedbackHelpTheStoreAndTheHotLine() {
        AboutActivity about = start(AboutActivity.class);
        // Each row starts one intent. Help centre opens typeId "3", rating opens a market URI for
        // the package, and the call dialog's tel button dials the hot line and dismisses the
        // dialog.
        click(about, R.id.relative_feedback);
        assertEquals(FeedbackActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        click(about, R.id.relative_help_center);
        assertEquals("3", nextStarted(about).getStringExtra("typeId"));
        click(about, R.id.relative_mark);
        assertEquals("market://details?id=com.velbetro", nextStarted(about).getDataString());
        click(about, R.id.about_call);
        Dialog hotLine = ShadowDialog.getLatestDialog();
        hotLine.findViewById(R.id.btn_more_tel).performClick();
        assertEquals("tel:4001234567", nextStarted(about).getDataString());
        assertFalse(hotLine.isShowing());
    }
}
