/*
 * Drives LoginActivity under Robolectric against a file-backed backend. setUp points the bmob.dir
 * property at a fresh temp directory holding one user (u1, PHONE, secret1). Each test types into
 * fields, clicks, idles the main looper and then checks the latest toast, the "config" preferences
 * and the files in that directory. Verification codes are read back from sms/<phone> in the same
 * directory, so a test can enter the right code without a network. tearDown runs the activity
 * through pause, stop and destroy and clears the property before the next test builds its own
 * directory.
 */
package com.telsabex.livescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Eleven digits, a length the phone checks accept; the ten-digit values used below trip the
     * length check.
     */
    private static final String PHONE = "13800000000";
    private File dir;
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new directory for each test keeps users registered by one test out of the next.
        dir = Files.createTempDirectory("bmob").toFile();
        System.setProperty("bmob.dir", dir.getPath());
        FileOutputStream out = new FileOutputStream(new File(dir, "_User.json"));
        out.write(("[{\"objectId\":\"u1\",\"username\":\"" + PHONE + "\",\"password\":\"secret1\",\"mobilePhoneNumber\":\"" + PHONE + "\"}]").getBytes("UTF-8"));
        out.close();
        // setup() runs create, start and resume, so the views are laid out and findViewById works
        // at once.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        System.clearProperty("bmob.dir");
    }

    private SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static String toast() {
        // Returns null when no toast has been shown yet; otherwise returns the text of the most
        // recent one.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper, so the toast
        // and preference checks that follow see the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String sms(String phone) throws Exception {
        // Reads the code stored for phone under sms/ in the backend directory; the read throws if
        // no file exists for that phone.
        return new String(Files.readAllBytes(new File(dir, "sms/" + phone).toPath()), "UTF-8");
    }

    @Test
    public void loginSignsInAgainAfterTheSpiritsStop() {
        type(R.id.edt_login_phone, PHONE);
        type(R.id.edt_login_pwd, "secret1");
        click(R.id.btn_action);
        // A successful login stores the phone as login_user and finishes the activity.
        assertEquals("登录成功", toast());
        assertEquals(PHONE, config().getString("login_user", null));
        assertTrue(activity.isFinishing());

        // Stopping the spirits ends the backend session; the next launch signs in with what was saved.
        Robolectric.buildService(LiveScreenService.class).create().destroy();
        // Destroying the service leaves no current user.
        assertNull(BmobUser.getCurrentUser(activity));
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // After launch the current user is again the seeded u1, rebuilt from the saved login.
        assertEquals("u1", BmobUser.getCurrentUser(activity).getObjectId());
    }

    @Test
    public void loginRefusesBadInputAndWrongPassword() {
        // Ten digits, one short of PHONE.
        type(R.id.edt_login_phone, "1380000000");
        type(R.id.edt_login_pwd, "secret1");
        click(R.id.btn_action);
        assertEquals("手机号码长度不正确", toast());
        type(R.id.edt_login_phone, PHONE);
        // Passwords must be 6 to 20 characters long: the 5 characters here and the 21 below fail
        // with the same message.
        type(R.id.edt_login_pwd, "12345");
        click(R.id.btn_action);
        assertEquals("密码长度在6至20之间", toast());
        type(R.id.edt_login_pwd, "123456789012345678901");
        click(R.id.btn_action);
        assertEquals("密码长度在6至20之间", toast());
        // No dialog has appeared for any of the rejected inputs.
        assertNull(ShadowDialog.getLatestDialog());

        // A saved password is put in place first, so the failed login can be seen to blank it.
        config().edit().putString("pwd", "secret1").commit();
        type(R.id.edt_login_pwd, "wrong12");
        click(R.id.btn_action);
        assertEquals("登录失败：用户名或密码错误", toast());
        // After the wrong password, both the field and the saved pwd are emptied and the screen
        // stays open.
        assertEquals("", text(R.id.edt_login_pwd));
        assertEquals("", config().getString("pwd", null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        // The register link switches the shared action button into register mode.
        click(R.id.tv_register);
        assertEquals("注册", text(R.id.btn_action));
        // Asking for a code is checked in turn: empty phone, then wrong length, then an actual
        // send.
        click(R.id.btn_get_code);
        assertEquals("请输入手机号码", toast());
        type(R.id.edt_register_phone, "1390000000");
        click(R.id.btn_get_code);
        assertEquals("手机号码长度不正确", toast());
        type(R.id.edt_register_phone, "13900000000");
        click(R.id.btn_get_code);
        assertEquals("验证码已发送", toast());
        Button getCode = (Button) activity.findViewById(R.id.btn_get_code);
        // The button stays disabled while the countdown runs.
        assertFalse(getCode.isEnabled());
        // Polls at most 60 times with 50 ms of real time each (about 3 s), idling the looper each
        // time, until the label has ticked once to 59.
        for (int i = 0; i < 60 && !getCode.getText().toString().equals("再次获取(59)"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("再次获取(59)", getCode.getText().toString());

        type(R.id.edt_register_pwd, "newpass");
        String code = sms("13900000000");
        // Enters a code that is sure to differ from the sent one: if the file holds 000000 the
        // test types 000001, otherwise it types 000000.
        type(R.id.edt_code, code.equals("000000") ? "000001" : "000000");
        click(R.id.btn_action);
        assertEquals("验证码错误", toast());
        type(R.id.edt_code, code);
        click(R.id.btn_action);
        assertEquals("注册成功", toast());
        // Success returns to the login area with the new phone filled in and the button back in
        // login mode.
        assertEquals("13900000000", text(R.id.edt_login_phone));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_area).getVisibility());
        assertEquals("登录", text(R.id.btn_action));
        // The new user is written to the same _User.json file the backend was seeded from.
        assertTrue(new String(Files.readAllBytes(new File(dir, "_User.json").toPath()), "UTF-8").contains("13900000000"));

        click(R.id.tv_register);
        // Registering the seeded PHONE again passes the code check but fails because that number
        // already exists.
        type(R.id.edt_register_phone, PHONE);
        click(R.id.btn_get_code);
        type(R.id.edt_code, sms(PHONE));
        type(R.id.edt_register_pwd, "newpass");
        click(R.id.btn_action);
        assertEquals("注册失败:" + PHONE + "已注册", toast());
    }

    @Test
    public void forgottenPasswordResetByCode() throws Exception {
        click(R.id.tv_forget_pwd);
        // The forgotten-password link opens a ForgetPwdDialog, taken here as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForgetPwdDialog);
        EditText phone = (EditText) dialog.findViewById(R.id.edt_phone);
        EditText code = (EditText) dialog.findViewById(R.id.edt_code);
        EditText pwd = (EditText) dialog.findViewById(R.id.edt_new_pwd);
        // In this dialog the reset button has the id btn_login.
        View reset = dialog.findViewById(R.id.btn_login);
        // Each row holds phone, new password, code and the expected toast, in that order. Together
        // the rows show the dialog's checks in sequence: phone present, phone length, password
        // present, password length, code present.
        String[][] steps = {
                {"", "", "", "请输入手机号码"},
                {"1380000000", "", "", "手机号码长度不正确"},
                {PHONE, "", "", "请输入新密码"},
                {PHONE, "12345", "", "密码长度在6至20之间"},
                {PHONE, "newpass", "", "请输入验证码"}};
        for (String[] s : steps) {
            phone.setText(s[0]);
            pwd.setText(s[1]);
            code.setText(s[2]);
            reset.performClick();
            // The actual toast doubles as the failure message, so a mismatch shows what was shown
            // instead.
            assertEquals(toast(), s[3], toast());
        }
        // The dialog's countdown posts every 10 ms; idling while it runs would spin for 60 s, so
        // the dialog is closed (which stops it) before the backend answers are run.
        Button getCode = (Button) dialog.findViewById(R.id.btn_get_code);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        // The label reads 60 right after the click, before any tick has run.
        assertEquals("再次获取(60)", getCode.getText().toString());
        // The code is read before the looper is idled, so the send has already written the file by
        // the time the click returns.
        code.setText(sms(PHONE));
        reset.performClick();
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // With the dialog gone, idling delivers both backend answers: the second-to-last toast
        // confirms the send and the latest confirms the reset.
        assertEquals("验证码已发送", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(ShadowToast.shownToastCount() - 2).getView()).getText().toString());
        assertEquals("密码已重置", toast());

        // The new password now logs in on the login screen behind the dialog.
        type(R.id.edt_login_phone, PHONE);
        type(R.id.edt_login_pwd, "newpass");
        click(R.id.btn_action);
        assertEquals("登录成功", toast());
    }
}
