/*
 * Drives each settings job as a user would: every test starts the app through AppHost, switches to
 * the settings tab with Screen.settings, then taps rows, types into fields and swipes. It checks
 * both the screens the app starts and what the content server keeps. The server is started once
 * and keeps its users and data between tests, so a job that changes server state uses its own user
 * or puts the state back. Waiting goes through AppHost.waitUntil and idle, which run the main
 * looper while the app's threads answer. Hints are read from the app's hint dialog and awaited
 * until they fade, so a later check cannot match an old dialog.
 */
package com.valtetra.Genius;

import static com.valtetra.Genius.Screen.hint;
import static com.valtetra.Genius.Screen.text;
import static com.valtetra.Genius.Screen.type;
import static com.valtetra.Genius.Screen.typeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetra.Genius.activities.AboutActivity;
import com.valtetra.Genius.activities.CollectsActivity;
import com.valtetra.Genius.activities.EncyContentActivity;
import com.valtetra.Genius.activities.FeedBackActivity;
import com.valtetra.Genius.activities.InformationContentActivity;
import com.valtetra.Genius.activities.SetActivity;
import com.valtetra.Genius.activities.SystemMessageActivity;
import com.valtetra.Genius.activities.UpdateInformationActivity;
import com.valtetra.Genius.activities.UpdatePasswordActivity;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.host.AppHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the settings tab, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    static {
        // Rows are tab-separated: a kind, the user id, name, password, email, then four fields
        // left as dashes. A password change stays on the server, so each test that logs in has its
        // own user. u8c is shared by two tests, and both must leave its password as keep8pass.
        AppHost.server().seed("user\t8001\tu8a\tpass8a\tu8a@example.com\t-\t-\t-\t-\n"
                + "user\t8002\tu8b\told8pass\tu8b@example.com\t-\t-\t-\t-\n"
                + "user\t8003\tu8c\tkeep8pass\tu8c@example.com\t-\t-\t-\t-\n");
    }

    /**
     * Collects ids 101 and 501 through the app's own request. Then checks that each row opens its
     * screen with its id, and that a row swiped open and deleted is gone from the server and from
     * a reopened list.
     */
    @Test
    public void collectionsOpenByTypeAndDeletedRowStaysGone() throws Exception {
        SetActivity set = settings();
        logIn(set, "u8a", "pass8a");
        // the collect request of the article and entry screens, with the app's session
        HttpUtils.getJsonContent2("http://app.example/app/news.aspx?act=setNews&type=s&id=101");
        // Both ids go through the same act. In the list below, 501 is row 0 even though it was
        // collected second.
        HttpUtils.getJsonContent2("http://app.example/app/news.aspx?act=setNews&type=s&id=501");

        CollectsActivity collects = open(set, R.id.collects_bg, CollectsActivity.class);
        ListView list = rows(collects, 2);
        assertEquals("百科", text(list.getChildAt(0), R.id.info_type));
        assertEquals("资讯", text(list.getChildAt(1), R.id.info_type));
        AppHost.tap(list.getChildAt(0).findViewById(R.id.absolute));
        Intent entry = shadowOf(collects).getNextStartedActivity();
        assertEquals(EncyContentActivity.class.getName(), entry.getComponent().getClassName());
        // The id travels as a long extra, and 0 is the default when it is absent, so a missing
        // extra fails here rather than passing.
        assertEquals(501L, entry.getLongExtra("id", 0));
        AppHost.tap(list.getChildAt(1).findViewById(R.id.absolute));
        Intent article = shadowOf(collects).getNextStartedActivity();
        assertEquals(InformationContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(101L, article.getLongExtra("id", 0));

        View row = list.getChildAt(0).findViewById(R.id.absolute);
        // A left swipe of 300 px over the row comes before the tap on its info_delete view.
        AppHost.swipe(row, -300);
        AppHost.tap(list.getChildAt(0).findViewById(R.id.info_delete));
        // The adapter drops the row at once, but the server learns of the delete later, hence the
        // wait.
        assertEquals(1, list.getAdapter().getCount());
        AppHost.waitUntil("delete on the server", () -> !AppHost.server().collects("u8a").contains(501));

        // A fresh CollectsActivity loads its rows from the server, so only the 101 row coming back
        // proves the delete was stored.
        list = rows(open(set, R.id.collects_bg, CollectsActivity.class), 1);
        assertEquals("资讯", text(list.getChildAt(0), R.id.info_type));
    }

    /**
     * u8b's password is changed for good here, which is why no other test logs in as u8b.
     */
    @Test
    public void passwordChangeShowsServerRefusalThenOnlyNewPasswordLogsIn() throws Exception {
        SetActivity set = settings();
        logIn(set, "u8b", "old8pass");
        UpdatePasswordActivity change = open(set, R.id.update_password_bg, UpdatePasswordActivity.class);
        changePassword(change, "wrong8", "new8pass", "new8pass");
        // The wrong old password is refused by the server, and the refusal's hint text must be
        // red.
        waitHint("原密码错误");
        assertEquals(Color.RED, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getCurrentTextColor());
        changePassword(change, "old8pass", "new8pass", "new8pass");
        waitHint("修改密码成功");

        AppHost.tap(set.findViewById(R.id.exit_account));
        waitHint("已退出登录");
        // Uses typeLogin without logIn's wait, because this login with the old password must fail.
        typeLogin(set, "u8b", "old8pass");
        waitHint("登录失败");
        // No user may be logged in after the failed login; 8002 below is u8b's id from the seed.
        assertEquals(0, PublicVariable.USER_ID);
        logIn(set, "u8b", "new8pass");
        assertEquals(8002, PublicVariable.USER_ID);
    }

    /**
     * Ends by logging out and back in with keep8pass, which checks that neither refused change
     * reached the stored password.
     */
    @Test
    public void passwordChangeIsRefusedBeforeAskingWhenFieldsAreEmptyOrDiffer() throws Exception {
        SetActivity set = settings();
        logIn(set, "u8c", "keep8pass");
        UpdatePasswordActivity change = open(set, R.id.update_password_bg, UpdatePasswordActivity.class);
        // Empty new passwords are refused with a hint of their own.
        changePassword(change, "keep8pass", "", "");
        waitHint("密码不能为空");
        // new8a and new8b differ, which gets a hint distinct from the empty case.
        changePassword(change, "keep8pass", "new8a", "new8b");
        waitHint("两次输入的新密码不一致");
        AppHost.tap(set.findViewById(R.id.exit_account));
        logIn(set, "u8c", "keep8pass");
    }

    @Test
    public void passwordChangeWithABrokenOrMissingReplySaysItFailed() throws Exception {
        SetActivity set = settings();
        logIn(set, "u8c", "keep8pass");
        UpdatePasswordActivity change = open(set, R.id.update_password_bg, UpdatePasswordActivity.class);
        // The same valid change runs twice: first under Screen.broken for updataPsw, then under
        // Screen.unreachable. Both must end in the same failure hint, and waitHint's fade keeps
        // the second check from matching the first dialog.
        Screen.broken("updataPsw", () -> {
            changePassword(change, "keep8pass", "new8c", "new8c");
            waitHint("修改密码失败");
        });
        Screen.unreachable(() -> {
            changePassword(change, "keep8pass", "new8c", "new8c");
            waitHint("修改密码失败");
        });
    }

    @Test
    public void advertsListShowsThePicturesOfSlotFive() throws Exception {
        SetActivity set = settings();
        SystemMessageActivity ads = open(set, R.id.ad_bg, SystemMessageActivity.class);
        ListView list = (ListView) ads.findViewById(R.id.list_view);
        // Both the adapter and three child views are awaited, so getChildAt below finds laid-out
        // rows.
        AppHost.waitUntil("three adverts", () -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals(View.GONE, ads.findViewById(R.id.load).getVisibility());
        int[] colours = {0xE53935, 0x00897B, 0x8E24AA};
        for (int k = 0; k < 3; k++) {
            ImageView image = (ImageView) list.getChildAt(k).findViewById(R.id.image);
            // Waiting for a bitmap 160 pixels wide skips any drawable the row shows before its
            // picture arrives.
            AppHost.waitUntil("advert picture", () -> image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160);
            Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // The mask drops the alpha byte, so a pixel of 0xFFE53935 compares equal to 0xE53935.
            assertEquals(colours[k], b.getPixel(80, 60) & 0xffffff);
        }
    }

    @Test
    public void feedbackIsSentAndKeptByTheServer() throws Exception {
        FeedBackActivity feedback = open(settings(), R.id.feedback_bg, FeedBackActivity.class);
        sendFeedback(feedback, "设置页很好用 8", "u8fb@example.com");
        waitHint("发送成功");
        // The server keeps each feedback as the contact, a tab, then the text.
        assertTrue(AppHost.server().feedbacks().contains("u8fb@example.com\t设置页很好用 8"));
        // With the feedback reply broken, the same send must give the failure hint instead.
        Screen.broken("feedback", () -> {
            sendFeedback(feedback, "设置页很好用 8", "u8fb@example.com");
            waitHint("发送失败");
        });
    }

    @Test
    public void feedbackNeedsTextAndAnEmailMobileOrQqContact() throws Exception {
        FeedBackActivity feedback = open(settings(), R.id.feedback_bg, FeedBackActivity.class);
        // A single space counts as no content.
        sendFeedback(feedback, " ", "u8fb@example.com");
        waitHint("请输入反馈内容");
        sendFeedback(feedback, "text 8", "");
        waitHint("请输入联系方式");
        // These contacts are refused: an email with nothing after the @, 12345678901, 01234 and
        // 1234. 12345678901 has eleven digits yet fails while 13812345678 passes, so length alone
        // does not make a number acceptable.
        for (String bad : new String[] {"u8fb@", "12345678901", "01234", "1234"}) {
            sendFeedback(feedback, "text 8", bad);
            waitHint("请输入正确的联系方式");
        }
        // Each accepted contact is awaited on the server rather than through its hint.
        for (String good : new String[] {"13812345678", "80012345"}) {
            sendFeedback(feedback, "contact 8", good);
            AppHost.waitUntil(good, () -> AppHost.server().feedbacks().contains(good + "\tcontact 8"));
        }
        // None of the sends with text 8 reached the server, so every refusal above happened in the
        // app.
        assertTrue(AppHost.server().feedbacks().stream().noneMatch(f -> f.endsWith("\ttext 8")));
    }

    @Test
    public void clearCacheEmptiesTheAppFolderAndBothCaches() throws Exception {
        Activity main = AppHost.start();
        // createFilePath with an empty name gives the app's folder, whose size the settings label
        // must show.
        File folder = new File(FileUtil.createFilePath(""));
        write(new File(folder, "u8-blob.bin"), 3 * 1024 * 1024);
        File cached = PublicVariable.fileCache.getFile("http://app.example/upload/u8.png");
        // 3 * 1024 * 1024 bytes format as 3.0 MB, and a 100-byte cache file cannot move that first
        // decimal.
        write(cached, 100);
        PublicVariable.memoryCache.put("u8", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        String before = SetActivity.formatFileSize(FileUtil.getFolderSize(folder));
        assertTrue(before, before.startsWith("3.0") && before.endsWith("MB"));

        SetActivity set = Screen.settings(main);
        TextView size = (TextView) set.findViewById(R.id.buffer_size);
        assertEquals(before, size.getText().toString());
        AppHost.tap(set.findViewById(R.id.clear_bg));
        // The label reads 0M right after the tap, before the hint and before the folder is empty,
        // which is awaited below.
        assertEquals("0M", size.getText().toString());
        waitHint("清理成功");
        AppHost.waitUntil("folder emptied", () -> FileUtil.getFolderSize(folder) == 0);
        assertTrue(!cached.exists());
        assertEquals(null, PublicVariable.memoryCache.get("u8"));
    }

    @Test
    public void checkUpdateShowsTheNotesAndInstallsTheDownloadedApk() throws Exception {
        SetActivity set = settings();
        AppHost.tap(set.findViewById(R.id.checkupdate_bg));
        UpdateInformationActivity update = AppHost.open(set, UpdateInformationActivity.class);
        // The version and notes come from the default version row that
        // checkUpdateWithNoNewerVersionSaysSo puts back. Its <br> reaches the content view as
        // \r\n.
        assertEquals("1.1.0", update.getIntent().getStringExtra("version_lately"));
        assertEquals("最新版本 ：    1.1.0", text(update, R.id.version_lately));
        assertEquals("修复若干问题\r\n新增收藏功能", text(update, R.id.content));

        File apk = new File(FileUtil.createFilePath("Install_File_Apk"), "Genius1.1.0.apk");
        // Removing an earlier download makes the length check below measure this one.
        apk.delete();
        // top_right starts the download and shows the dialog whose labels are read below.
        AppHost.tap(update.findViewById(R.id.top_right));
        Dialog load = ShadowDialog.getLatestDialog();
        assertEquals(" 最新版本:   1.1.0", ((TextView) load.findViewById(R.id.latist_version)).getText().toString());
        AppHost.waitUntil("installer started", () -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is awaited before this check, so the whole 64 KiB file must already be
        // written when it starts.
        assertEquals(64 * 1024, apk.length());
        assertEquals("正在下载:   100%", ((TextView) load.findViewById(R.id.show_progress)).getText().toString());
        assertTrue(!load.isShowing());
    }

    @Test
    public void checkUpdateWithNoNewerVersionSaysSo() throws Exception {
        SetActivity set = settings();
        // This row replaces the default one only for the tap. The finally puts the default back
        // even if the hint never shows, since the other update test expects 1.1.0.
        AppHost.server().seed("version\t1.0\t1.0\t-\tGenius1.0.apk");
        try {
            AppHost.tap(set.findViewById(R.id.checkupdate_bg));
            waitHint("已是最新版本");
        } finally {
            AppHost.server().seed("version\t2.0\t1.1.0\t修复若干问题<br>新增收藏功能\tGenius1.1.0.apk");
        }
        // Nothing may be on the application's record of started activities, so no update screen
        // opened.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheAppDetailsAndGoesBack() throws Exception {
        AboutActivity about = open(settings(), R.id.about_bg, AboutActivity.class);
        assertEquals("关于", text(about, R.id.title));
        assertEquals("天材资讯", text(about, R.id.company));
        assertNotNull(((ImageView) about.findViewById(R.id.valtetra_logo)).getDrawable());
        AppHost.tap(about.findViewById(R.id.back_bg));
        // back_bg finishes the screen rather than starting another.
        assertTrue(about.isFinishing());
    }

    // ---- the user's way through the app ----

    /** The settings tab (tab 2) after the app's start. */
    private static SetActivity settings() throws Exception {
        return Screen.settings(AppHost.start());
    }

    /**
     * Waits for the logged-in view; a login that fails would time out here, so an expected failure
     * uses typeLogin directly.
     */
    private static void logIn(SetActivity set, String name, String password) {
        typeLogin(set, name, password);
        AppHost.waitUntil("login of " + name, () -> set.findViewById(R.id.logined).getVisibility() == View.VISIBLE);
    }

    /** Taps a row of the settings tab and runs the screen that the app started from it. */
    private static <T extends Activity> T open(SetActivity set, int row, Class<T> screen) {
        AppHost.tap(set.findViewById(row));
        return AppHost.open(set, screen);
    }

    /**
     * Waits until the adapter holds count rows and as many child views exist, so callers can use
     * getChildAt at once.
     */
    private static ListView rows(CollectsActivity collects, int count) {
        ListView list = (ListView) collects.findViewById(R.id.list);
        AppHost.waitUntil(count + " collections", () -> list.getAdapter() != null
                && list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list;
    }

    /**
     * Fills the old, new and repeated password fields, then submits with top_right.
     */
    private static void changePassword(UpdatePasswordActivity change, String old, String now, String again) {
        type(change, R.id.password_old, old);
        type(change, R.id.password_new, now);
        type(change, R.id.password_agin, again);
        AppHost.tap(change.findViewById(R.id.top_right));
    }

    private static void sendFeedback(FeedBackActivity feedback, String content, String contact) {
        type(feedback, R.id.content, content);
        type(feedback, R.id.contact, contact);
        AppHost.tap(feedback.findViewById(R.id.top_right));
    }

    /** Waits for the app's hint dialog (layout hint) to show the text, then for it to fade out. */
    private static void waitHint(String expected) {
        AppHost.waitUntil("hint " + expected, () -> expected.equals(hint()) && ShadowDialog.getLatestDialog().isShowing());
        // 4000 ms on the app's clock lets the hint fade. A following waitHint with the same text,
        // as in the loops, then needs a newly shown dialog.
        AppHost.idle(4000);
    }

    /**
     * Writes that many zero bytes; only the file's size matters to the tests.
     */
    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
