/*
 * Tests the start screen DeclaraeActivity: it signs in with the device's line number, closes with
 * a toast when there is none, and sends an already signed-in user to the screen for their setup
 * stage. open starts the Env server, grants phone-state permission, sets the line number on the
 * shadow TelephonyManager and builds the screen. nextScreen waits for the application's next
 * started intent and returns its class name.
 */
package com.jalbezo.kuyoubuluo.ui.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.jalbezo.kuyoubuluo.Env;
import com.jalbezo.kuyoubuluo.MainActivity;
import com.jalbezo.kuyoubuluo.R;
import com.jalbezo.kuyoubuluo.ui.bean.UserInfoBean;
import com.jalbezo.kuyoubuluo.util.LoginUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DeclaraeActivity open(String phone) throws Exception {
        Env.server();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        return Robolectric.buildActivity(DeclaraeActivity.class).setup().get();
    }

    /**
     * Each call takes one intent off the application's queue, so calls must match the screens
     * started, one for one.
     */
    private String nextScreen() {
        Intent[] next = new Intent[1];
        assertTrue(Env.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0].getComponent().getClassName();
    }

    @Test
    public void newUserSignsInWithTheDeviceNumberAndStartOpensTheFirstStage() throws Exception {
        DeclaraeActivity screen = open("13700000001");
        View start = screen.findViewById(R.id.im_start);
        assertTrue(Env.waitFor(() -> start.getVisibility() == View.VISIBLE));
        // The expected token comes from a second login.do call for the same number. Equality
        // therefore holds only if the server hands back the same token for repeat logins.
        assertEquals(Env.api("login.do", "mobile", "13700000001", "token", "ol-13700000001-0").get("data").getAsString(),
                LoginUtils.INSTANCE.getToken());
        assertTrue(LoginUtils.INSTANCE.isLogin());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back must not close the start screen.
        assertFalse(screen.isFinishing());
        start.performClick();
        assertEquals(TesteActivity.class.getName(), nextScreen());
    }

    @Test
    public void deviceWithoutNumberIsToldAndTheScreenCloses() throws Exception {
        // An empty line number counts as no number: the screen shows the failure toast and
        // finishes.
        DeclaraeActivity screen = open("");
        assertTrue(Env.waitFor(screen::isFinishing));
        assertEquals("获取本机号码失败，请尝试打开移动数据重连", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInUserGoesStraightToTheScreenOfItsStage() throws Exception {
        Env.server();
        String t = Env.signIn("13700000002"), pic = "https://oss.store.example/seed/logo1.png";
        UserInfoBean info = new UserInfoBean();
        info.setToken(t);
        // Saving a UserInfoBean with the token makes the start screen treat the user as already
        // signed in.
        LoginUtils.INSTANCE.saveUserInfo(info);
        // The steps are cumulative: step i is applied to the server and then the screen is
        // reopened, and step 0 applies nothing. According to screens, the first upIdCard call
        // leaves the user on TesteActivity. Only after the second call, and then the account bind,
        // does routing move to BindAccountActivity, and after getAward.do it moves to
        // MainActivity.
        String[][] steps = {{}, {"upMobileInfo.do", "token", t, "info", "{}"},
                {"upIdCard.do", "token", t, "icFront", pic, "icBack", pic, "icName", "张三", "icNo", "110105194912310021"},
                {"upIdCard.do", "token", t, "icFront", pic, "icBack", pic, "icName", "张三", "icNo", "11010519491231002X"},
                {"bindAccount.do", "token", t, "taptap_id", "370000002"}, {"getAward.do", "token", t}};
        Class<?>[] screens = {TesteActivity.class, TesteActivity.class, TesteActivity.class,
                BindAccountActivity.class, BindAccountActivity.class, MainActivity.class};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i].length > 0) {
                // The first element of each step is the endpoint and the rest are its key and
                // value pairs. Every call must answer code 200, or the stage would not advance.
                assertEquals(200, Env.api(steps[i][0], Arrays.copyOfRange(steps[i], 1, steps[i].length)).get("code").getAsInt());
            }
            open("13700000002");
            assertEquals("stage step " + i, screens[i].getName(), nextScreen());
        }
    }
}
