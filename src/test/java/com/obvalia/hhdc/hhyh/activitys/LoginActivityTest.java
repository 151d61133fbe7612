package com.obvalia.hhdc.hhyh.activitys;

import android.content.Intent;
import android.widget.EditText;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.login.LoginActivity;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestSupport {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and taps the sign-in button, so each call submits the whole form again.
     */
    private void submit(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.activity_login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.activity_login_password_et)).setText(password);
        login.findViewById(R.id.activity_login_btn).performClick();
    }

    @Test
    public void signInStoresTheUserAndOpensHome() throws Exception {
        LoginActivity login = open();
        submit(login, "13800000000", "123456");
        waitUntil(() -> login.isFinishing());
        assertEquals("1", LoginUserInfoUtil.getLoginUserInfoBean(app).getId());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginActivity login = open();
        // Empty fields are refused before any request is made, so these toasts can be read right
        // away without waiting.
        submit(login, "", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        submit(login, "13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit(login, "13800000000", "000000");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A user who is not stored reads back as an empty UserBean, so a null id means nothing was
        // stored.
        assertNull(LoginUserInfoUtil.getLoginUserInfoBean(app).getId());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedUserSkipsTheForm() {
        signIn();
        LoginActivity login = open();
        // No wait is needed here: the stored user is handled during setup, so the activity is
        // already finishing.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
