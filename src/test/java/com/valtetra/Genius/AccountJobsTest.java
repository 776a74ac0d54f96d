/*
 * Robolectric tests that follow the user through the account screens: logging in on the settings
 * tab, registering, recovering a password, logging out and editing the avatar. Each test starts
 * the app with AppHost against a local server and drives views with the Screen helpers. Results
 * are checked through visible panels, hint texts and the shared PublicVariable fields. The
 * error-path tests go through every validation message in the order the screens check them, then
 * simulate broken or unreachable server calls.
 */
package com.valtetra.Genius;

import static com.valtetra.Genius.Screen.broken;
import static com.valtetra.Genius.Screen.centre;
import static com.valtetra.Genius.Screen.expectHint;
import static com.valtetra.Genius.Screen.settings;
import static com.valtetra.Genius.Screen.text;
import static com.valtetra.Genius.Screen.type;
import static com.valtetra.Genius.Screen.typeLogin;
import static com.valtetra.Genius.Screen.unreachable;
import static com.valtetra.host.AppHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valtetra.Genius.activities.CentralOfUserActivity;
import com.valtetra.Genius.activities.GetBackPassword;
import com.valtetra.Genius.activities.InformationContentActivity;
import com.valtetra.Genius.activities.LoginActivity;
import com.valtetra.Genius.activities.RegisterActivity;
import com.valtetra.Genius.activities.SetActivity;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.Genius.util.FileUtil;
import com.valtetra.Genius.util.HttpUtils;
import com.valtetra.Genius.util.common;
import com.valtetra.host.AppHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Centre-pixel colours the avatar checks expect. TEAL matches the seeded users' avatars, and
     * ORANGE matches the picture chosen in the avatar test.
     */
    static final int TEAL = 0xFF00897B, ORANGE = 0xFFFB8C00;

    @BeforeClass
    public static void seed() {
        // Each user row is tab-separated: id, user name, password, email, nickname, sex, abstract
        // and avatar file, as the profile assertions below read them back. @BeforeClass runs the
        // seed once, so all tests in the class share these users.
        AppHost.server().seed("user\t7001\tu7a\tpw7a\tu7a@example.com\t小七\t男\t七号用户\tteal-7001.png\n"
                + "user\t7002\tu7c\tpw7c\tu7c@example.com\t阿七\t女\t换头像的人\tteal-7002.png\n");
    }

    // ---- helpers ----

    static SetActivity loginInSettings(Activity main, String name, String password) {
        // Returns the settings screen so that callers can check its logged-in and logged-out
        // panels after typing.
        SetActivity set = settings(main);
        typeLogin(set, name, password);
        return set;
    }

    // ---- jobs ----

    @Test
    public void loginInSettingsTabShowsProfileAndIsRememberedAtNextStart() throws Exception {
        SetActivity set = loginInSettings(AppHost.start(), "u7a", "pw7a");
        // Success shows the logged-in panel and hides the logged-out one. The nickname reaches
        // PublicVariable later than the hint, so it is polled.
        expectHint("登录成功");
        assertEquals(View.VISIBLE, set.findViewById(R.id.logined).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.unlogin).getVisibility());
        assertEquals("u7a", text(set, R.id.logined_username));
        AppHost.waitUntil("profile", () -> "小七".equals(PublicVariable.NIKENAME));

        // A second start stands for a new launch. The saved login has to bring the email, the id
        // 7001 and the teal avatar back without any typing.
        Activity main = AppHost.start();
        AppHost.waitUntil("auto login", () -> "u7a@example.com".equals(PublicVariable.EMAILADDRESS));
        assertEquals(7001, PublicVariable.USER_ID);
        set = settings(main);
        ImageView avatar = set.findViewById(R.id.logined_photo);
        AppHost.waitUntil("avatar", () -> centre(avatar) == TEAL);
        assertEquals(View.VISIBLE, set.findViewById(R.id.logined).getVisibility());
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        Activity main = AppHost.start();
        SetActivity set = settings(main);
        AppHost.tap(set.findViewById(R.id.unlogin_no_account));
        // Registering starts from the "no account" link on the settings tab. After success, the
        // settings tab is expected to show the new user as logged in.
        Activity reg = open(set, RegisterActivity.class);
        type(reg, R.id.username, "u7b");
        type(reg, R.id.email, "u7b@example.com");
        type(reg, R.id.password, "pw7b");
        type(reg, R.id.repassword, "pw7b");
        AppHost.tap(reg.findViewById(R.id.top_right));
        expectHint("注册成功");
        AppHost.waitUntil("profile", () -> "u7b@example.com".equals(PublicVariable.EMAILADDRESS));
        assertEquals(View.VISIBLE, set.findViewById(R.id.logined).getVisibility());
        assertEquals("u7b", text(set, R.id.logined_username));
    }

    @Test
    public void forgottenPasswordSendsTheMail() throws Exception {
        // The happy path sends the reset mail for a seeded address. The failing cases are in
        // forgottenPasswordChecksTheAddress.
        SetActivity set = settings(AppHost.start());
        AppHost.tap(set.findViewById(R.id.unlogin_forget_psw));
        Activity forget = open(set, GetBackPassword.class);
        type(forget, R.id.email, "u7a@example.com");
        AppHost.tap(forget.findViewById(R.id.top_right));
        expectHint("发送成功，请到注册邮箱完成修改密码");
    }

    @Test
    public void loginScreenOpenedByCollectingLogsIn() throws Exception {
        Activity main = AppHost.start();
        // The main screen is a TabActivity. Its current tab is an ActivityGroup, and that group's
        // current activity is the news list.
        Activity news = ((ActivityGroup) ((TabActivity) main).getCurrentActivity()).getCurrentActivity();
        ListView list = news.findViewById(R.id.list);
        // The test waits for at least three rows so that row 2 exists before it is tapped.
        AppHost.waitUntil("news list", () -> list.getChildCount() > 2);
        AppHost.tap(list.getChildAt(2));
        Activity article = open(news, InformationContentActivity.class);
        // shareItem being set is used as the sign that the article has loaded, because collecting
        // before that would test a half-built screen.
        AppHost.waitUntil("article", () -> ReflectionHelpers.getField(article, "shareItem") != null);
        AppHost.tap(article.findViewById(R.id.collect_bg));
        LoginActivity login = open(article, LoginActivity.class);
        type(login, R.id.username, "u7a");
        type(login, R.id.password, "pw7a");
        // The first tap runs while the server's login call is broken and must fail. The second
        // tap, outside the block, must succeed on the same form without retyping.
        broken("login", () -> {
            AppHost.tap(login.findViewById(R.id.top_right));
            expectHint("登录失败");
        });
        AppHost.tap(login.findViewById(R.id.top_right));
        expectHint("登录成功");
        // The hint must appear while the login screen is still open. Only after that is the screen
        // expected to finish.
        assertTrue("the hint shows before the screen closes", !login.isFinishing());
        AppHost.waitUntil("the login screen closes", login::isFinishing);
        assertEquals(7001, PublicVariable.USER_ID);
        SetActivity set = settings(main);
        // After the login screen closes, the settings tab must also show the logged-in panel. The
        // idle period gives it time to update.
        AppHost.idle(500);
        assertEquals(View.VISIBLE, set.findViewById(R.id.logined).getVisibility());
    }

    @Test
    public void userCentreShowsProfileAndChangesTheAvatar() throws Exception {
        SetActivity set = loginInSettings(AppHost.start(), "u7c", "pw7c");
        AppHost.waitUntil("profile", () -> "u7c@example.com".equals(PublicVariable.EMAILADDRESS));
        AppHost.tap(set.findViewById(R.id.logined_photo));
        Activity centre = open(set, CentralOfUserActivity.class);
        // The user centre labels add a prefix to the nickname, sex and abstract but show the user
        // name and email as they are.
        assertEquals("u7c", text(centre, R.id.username));
        assertEquals("u7c@example.com", text(centre, R.id.email));
        assertEquals("昵称：阿七", text(centre, R.id.nickname));
        assertEquals("性别：女", text(centre, R.id.sex));
        assertEquals("简介：换头像的人", text(centre, R.id.abstract_content));
        ImageView circle = centre.findViewById(R.id.circle);
        AppHost.waitUntil("avatar", () -> centre(circle) == TEAL);

        AppHost.tap(circle);
        // Tapping the avatar starts an ACTION_PICK for a result. The test answers it itself by
        // registering PNG bytes under a content URI and delivering that URI as the result.
        Intent pick = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7002");
        // A solid 90 x 90 orange picture, so a single centre pixel is enough to tell the new
        // avatar from the teal one.
        Bitmap orange = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        orange.eraseColor(ORANGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        orange.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(centre.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked picture must be saved as photo_7002.png, named by the user id. After that,
        // both the centre and the settings tab must switch to orange, and PHOTOADDRESS must point
        // under the server's avatar path for 7002.
        assertTrue(new File(FileUtil.createFilePath("Images/photo") + "photo_7002.png").isFile());
        AppHost.waitUntil("new avatar in the centre", () -> centre(circle) == ORANGE);
        ImageView avatar = set.findViewById(R.id.logined_photo);
        AppHost.waitUntil("new avatar in the settings tab", () -> centre(avatar) == ORANGE);
        assertTrue(PublicVariable.PHOTOADDRESS.contains("/upload/avatar/7002-"));
    }

    @Test
    public void logoutEndsTheSessionAndTheNextStartStaysLoggedOut() throws Exception {
        SetActivity set = loginInSettings(AppHost.start(), "u7a", "pw7a");
        expectHint("登录成功");
        // The session id is saved before logout, because logout is expected to reset the shared
        // fields.
        String session = PublicVariable.SESSIONID;
        AppHost.tap(set.findViewById(R.id.exit_account));
        expectHint("已退出登录");
        AppHost.waitUntil("logged out", () -> PublicVariable.USER_ID == 0);
        assertEquals(View.VISIBLE, set.findViewById(R.id.unlogin).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.logined).getVisibility());
        // Calls the server's logout action directly with the saved session id and expects
        // "result":1 in its JSON reply.
        assertTrue(HttpUtils.getJsonContent("http://app.example/app/user.aspx?act=logout&userID=7001&sessionID=" + session)
                .contains("\"result\":1"));

        // A new start followed by two idle seconds must not log in again, which means logout also
        // cleared the saved auto-login.
        set = settings(AppHost.start());
        AppHost.idle(2000);
        assertEquals(0, PublicVariable.USER_ID);
        assertEquals(View.VISIBLE, set.findViewById(R.id.unlogin).getVisibility());
    }

    // ---- rules and error paths ----

    @Test
    public void settingsLoginRefusesEmptyMalformedAndWrongInput() throws Exception {
        Activity main = AppHost.start();
        // The first attempt runs with the server's login broken. The empty-name, empty-password
        // and name-with-space cases follow, and the wrong password comes last. Each case must show
        // its own hint.
        broken("login", () -> {
            loginInSettings(main, "u7a", "pw7a");
            expectHint("登录失败");
        });
        loginInSettings(main, "", "pw7a");
        expectHint("用户名不能为空");
        loginInSettings(main, "u7a", "");
        expectHint("密码不能为空");
        loginInSettings(main, "u7 a", "pw7a");
        expectHint("用户名格式不正确");
        SetActivity set = loginInSettings(main, "u7a", "wrong");
        expectHint("登录失败");
        // After all those failures, no user id may be set, the logged-out panel must be showing,
        // and auto-login must still be off.
        assertEquals(0, PublicVariable.USER_ID);
        assertEquals(View.VISIBLE, set.findViewById(R.id.unlogin).getVisibility());
        assertEquals(false, common.getIsAuto(set));
    }

    @Test
    public void registerChecksTheFormAndShowsTheServersRefusal() throws Exception {
        SetActivity set = settings(AppHost.start());
        AppHost.tap(set.findViewById(R.id.unlogin_no_account));
        Activity reg = open(set, RegisterActivity.class);
        // Each row holds the user name, email, password, repeated password and the expected hint.
        // The fields are retyped on every pass, so one open form covers all rows.
        String[][] cases = {
                {"u7d", "u7d@example.com", "pw7d", "other", "两次输入的密码不一致"},
                {"u7 d", "u7d@example.com", "pw7d", "pw7d", "输入的用户名非法"},
                {"u7d", "u7d-example.com", "pw7d", "pw7d", "输入的邮箱非法"},
                {"alice", "u7d@example.com", "pw7d", "pw7d", "用户名已存在"},
        };
        for (String[] c : cases) {
            type(reg, R.id.username, c[0]);
            type(reg, R.id.email, c[1]);
            type(reg, R.id.password, c[2]);
            type(reg, R.id.repassword, c[3]);
            AppHost.tap(reg.findViewById(R.id.top_right));
            expectHint(c[4]);
        }
        // The server's refusal of the taken name alice must not log anyone in either.
        assertEquals(0, PublicVariable.USER_ID);
    }

    @Test
    public void registerCanBeRetriedAfterABrokenOrMissingReply() throws Exception {
        SetActivity set = settings(AppHost.start());
        AppHost.tap(set.findViewById(R.id.unlogin_no_account));
        Activity reg = open(set, RegisterActivity.class);
        type(reg, R.id.username, "u7e");
        type(reg, R.id.email, "u7e@example.com");
        type(reg, R.id.password, "pw7e");
        type(reg, R.id.repassword, "pw7e");
        // A broken reply and an unreachable server give two different failure hints. The third
        // tap, on the same typed form, must then register u7e.
        broken("userReg", () -> {
            AppHost.tap(reg.findViewById(R.id.top_right));
            expectHint("注册失败");
        });
        unreachable(() -> {
            AppHost.tap(reg.findViewById(R.id.top_right));
            expectHint("网络错误，注册失败");
        });
        AppHost.tap(reg.findViewById(R.id.top_right));
        expectHint("注册成功");
    }

    @Test
    public void forgottenPasswordChecksTheAddress() throws Exception {
        SetActivity set = settings(AppHost.start());
        AppHost.tap(set.findViewById(R.id.unlogin_forget_psw));
        Activity forget = open(set, GetBackPassword.class);
        // Checks run in this order: malformed address, unknown address, then a broken server call
        // for a known address.
        type(forget, R.id.email, "u7a-example.com");
        AppHost.tap(forget.findViewById(R.id.top_right));
        expectHint("请输入正确的邮箱！！！");
        type(forget, R.id.email, "nobody7@example.com");
        AppHost.tap(forget.findViewById(R.id.top_right));
        expectHint("该邮箱未注册");
        type(forget, R.id.email, "u7a@example.com");
        broken("forGetPassword", () -> {
            AppHost.tap(forget.findViewById(R.id.top_right));
            expectHint("修改失败");
        });
    }
}
