/*
 * Tests the settings screen, opened from the drawer of either the home or the map screen. Feedback
 * is submitted to the test server, and the about page shows the app name and version. Logout
 * clears the stored login user, finishes settings and the screen whose drawer opened it, and
 * starts the sign-in screen. Empty or blank feedback is refused with a toast and never sent.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.MainActivity;
import com.obvalia.hhdc.hhyh.activitys.MapActivity;
import com.obvalia.hhdc.hhyh.activitys.login.LoginActivity;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetActivityTest extends AppTestSupport {

    /** Builds the screen just started by from, checking it is the expected one. */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Robolectric records started intents without launching them, so each step builds the next
        // screen from the recorded intent. A missing or different start fails here.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the drawer of the home or map screen and its settings row. */
    private SetActivity settingsFrom(Activity screen) {
        screen.findViewById(R.id.title_back_img).performClick();
        screen.findViewById(R.id.ll_set).performClick();
        return next(screen, SetActivity.class);
    }

    /** Logs out and checks the sign-in screen comes next, showing its form. */
    private void logOut(SetActivity set) {
        set.findViewById(R.id.activity_set_logout_btn).performClick();
        // The stored user must be cleared by the tap itself, so a null id is checked straight
        // after the click with no wait.
        assertNull(LoginUserInfoUtil.getLoginUserInfoBean(app).getId());
        assertTrue(set.isFinishing());
        assertFalse(next(set, LoginActivity.class).isFinishing());
    }

    /**
     * Searches depth-first for any TextView showing exactly this text; it is used where the test
     * has no view id to look up.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsFromHomeGiveFeedbackAboutAndLogout() throws Exception {
        signIn();
        // As in a fresh process: no map screen was ever created (statics outlive tests in one JVM).
        Field map = MapActivity.class.getDeclaredField("instance");
        map.setAccessible(true);
        map.set(null, null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SetActivity set = settingsFrom(home);

        set.findViewById(R.id.activity_set_feedback_rl).performClick();
        FeedbackActivity feedback = next(set, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.activity_feedback_content_et)).setText("司机很准时");
        feedback.findViewById(R.id.activity_feedback_submit_btn).performClick();
        waitUntil(feedback::isFinishing);
        // The server must hold exactly one feedback, the typed text, so a double submission would
        // also fail this check.
        assertEquals(Collections.singletonList("司机很准时"), server.feedbacks());

        set.findViewById(R.id.activity_set_about_us_rl).performClick();
        AboutUsActivity about = next(set, AboutUsActivity.class);
        assertTrue(shows(about.getWindow().getDecorView(), "红河出行"));
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.activity_about_us_version_tv)).getText().toString());

        logOut(set);
        assertTrue("home must not stay behind the sign-in screen", home.isFinishing());
    }

    @Test
    public void logoutFromMapDrawerClosesTheMap() {
        signIn();
        // The controller is kept so the test can take the map through the rest of its lifecycle
        // after logout.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity map = controller.get();
        logOut(settingsFrom(map));
        assertTrue(map.isFinishing());
        controller.pause().stop().destroy(); // as the host ends a finished screen: off the event bus
    }

    @Test
    public void emptyFeedbackIsRefused() {
        signIn();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty string and a whitespace-only one must both be refused, so blank text counts as
        // empty.
        for (String empty : new String[]{"", "   "}) {
            ((EditText) feedback.findViewById(R.id.activity_feedback_content_et)).setText(empty);
            feedback.findViewById(R.id.activity_feedback_submit_btn).performClick();
            assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        }
        // Lets time pass after the taps, so any request they started would have reached the server
        // before the empty check.
        advance(1000);
        assertTrue(server.feedbacks().isEmpty());
        // Refused feedback leaves the screen open for another try.
        assertFalse(feedback.isFinishing());
    }
}
