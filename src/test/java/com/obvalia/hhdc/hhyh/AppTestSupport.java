package com.obvalia.hhdc.hhyh;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalia.hhdc.hhyh.entitys.UserBean;
import com.obvalia.hhdc.hhyh.server.BackendServer;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the tests: a fresh backend stand-in, a device fix in 蒙自, helpers to wait for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /** 蒙自, where the device is. */
    public static final double LAT = 23.3695, LNG = 103.3749;

    protected Application app;
    protected BackendServer server;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // Cleared on every test so no test sees orders or queued answers left by another.
        server.reset();
        moveDevice(LAT, LNG);
    }

    /** The device's fix from now on. */
    protected void moveDevice(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(20);
        // Replaces the last known GPS fix; anything that reads it later sees the new place.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /** Stores the seed user as signed in, as LoginActivity does after a good sign-in. */
    protected void signIn() {
        // Same JSON shape that setLoginUserInfoBean stores; id "1" is the key the tests pass to
        // server.lastOrder.
        LoginUserInfoUtil.setLoginUserInfoBean(app, new Gson().fromJson(
                "{\"id\":\"1\",\"name\":\"张三\",\"account\":\"13800000000\"}", UserBean.class));
    }

    /** Runs the main looper until the condition holds (server answers arrive on it); fails after 10 s. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Checked before each idle, so a condition that never holds fails after about 10 s
            // instead of hanging.
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // Server answers arrive from another thread in real time, so the loop sleeps; idle()
            // alone wouldn't wait for them.
            Thread.sleep(20);
        }
    }

    /** Moves the main looper's clock on, running what falls due (timers, location scan spans). */
    protected void advance(long millis) {
        // Moves the looper's own clock, not wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A dialog's list once its rows (a server answer) are in. */
    protected ListView list(Dialog dialog, int id) throws Exception {
        ListView list = dialog.findViewById(id);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Moves the wall clock of java.util.Date/Calendar to that local time of day (through the default zone). */
    protected static void localTime(int hour, int minute) {
        long day = 86400000L;
        // The target time of day minus the current UTC time of day. At 02:00 UTC with target
        // 08:30: 30,600,000 − 7,200,000 = +23,400,000 ms, a UTC+6:30 zone.
        long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day) % day;
        // Folded into −12 h..+12 h. At 23:00 UTC with target 01:00 the raw −22 h becomes +2 h.
        offset = offset >= day / 2 ? offset - day : offset < -day / 2 ? offset + day : offset;
        // The int cast fits, since |offset| is at most 12 h.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }
}
