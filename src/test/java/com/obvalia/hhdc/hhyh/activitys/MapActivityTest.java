/*
 * Drives the map screen through a city ride's life against the test backend. Each test signs in,
 * books a ride by posting straight to call_town, may set the driver's state on the server, then
 * opens MapActivity. It advances the clock so the screen's 3-second location fixes re-poll the
 * order until the expected panel shows. For each order status, assertOnlyPanel checks that exactly
 * one of the four panels is visible. Every built controller goes into a shared list that the
 * @After hook tears down, and tests that close a screen early take it off that list first. Paying
 * returns result code 110 to the map, which moves it on to the rating panel.
 */
package com.obvalia.hhdc.hhyh.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.intercitycarpool.PaymentActivity;
import com.obvalia.hhdc.hhyh.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapActivityTest extends AppTestSupport {

    /**
     * The panels, as the tests use them: type1 while waiting for a driver, type2 with the driver's
     * details, type3 as the fare card and type4 for rating.
     */
    private static final int[] PANELS = {R.id.type1_rl, R.id.type2_rl, R.id.type3_rl, R.id.type4_rl};
    /**
     * Holds the controllers still open; a screen closed inside a test is removed here first so
     * closeScreens never destroys it a second time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy(); // unregisters them from the event bus
        }
    }

    /** Books a city ride the way MainActivity's call_town does (same form fields), returns its order_small_id. */
    private static String book(String startPlace) throws Exception {
        // The server's JSON answer carries the new order's id in "result", which driver() later
        // needs to address this order.
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.BASE + "UserCallService/call_town").openConnection();
        c.setDoOutput(true);
        // Only the place names are URL-encoded, because they are non-ASCII; the coordinates,
        // customer 1, car type 1 and price 18 are fixed, so every booking differs only by its
        // start place.
        c.getOutputStream().write(("customer_id=1&car_type=1&start_place=" + URLEncoder.encode(startPlace, "UTF-8")
                + "&start_lon=103.3749&start_lat=23.3695&end_place=" + URLEncoder.encode("蒙自市南湖公园", "UTF-8")
                + "&end_lon=103.3900&end_lat=23.3600&price=18").getBytes(UTF_8));
        // readAllBytes takes the whole body; if "result" is absent, getString throws and the test
        // fails at the booking step.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8)).getString("result");
    }

    /**
     * Sets the driver of order id to the given status and price on the server under the first
     * argument "2". The map shows these fields: the name and car number joined by a dot, and the
     * account as the number it dials.
     */
    private void driver(String id, String status, String price) {
        Map<String, String> f = new HashMap<>();
        f.put("name", "李师傅");
        f.put("car_number", "云G12345");
        f.put("head_img", BackendServer.BASE + "files/driver1.png");
        f.put("account", "13900000001");
        f.put("attribute", "白色·大众朗逸");
        f.put("latitude", "23.3710");
        f.put("longitude", "103.3800");
        f.put("price", price);
        server.driver("2", id, status, f);
    }

    /** Opens the map screen once the order's first answer is in. */
    private MapActivity openMap() throws Exception {
        // The controller is recorded before the wait, so closeScreens still destroys it if the
        // wait fails.
        ActivityController<MapActivity> c = Robolectric.buildActivity(MapActivity.class).setup();
        opened.add(c);
        MapActivity map = c.get();
        // The title starts as the app name; it changes once the first order answer has been
        // applied.
        waitUntil(() -> !"红河出行".equals(text(map, R.id.title_center_text)));
        return map;
    }

    /** Lets the map's 3 s location fixes re-poll get_user_order until the condition holds. */
    private void polls(Callable<Boolean> condition) throws Exception {
        // Each round checks the condition before moving the clock, so a condition that is already
        // true costs no advance; otherwise the clock moves by 3000 ms, one location scan span.
        waitUntil(() -> {
            if (condition.call()) {
                return true;
            }
            advance(3000);
            return false;
        });
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void assertOnlyPanel(Activity a, int panel) {
        for (int id : PANELS) {
            // The resource entry name is the failure message, so a mismatch names the panel at
            // fault.
            assertEquals(a.getResources().getResourceEntryName(id), id == panel, shown(a, id));
        }
    }

    private static void assertDials(Activity a, int button, String number) {
        a.findViewById(button).performClick();
        // getNextStartedActivity takes the newest started intent; the button must open the dialer
        // with the number filled in, not place the call.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    private static int icon(Activity a, int id) {
        // The shadow reports which resource the drawable was built from, so selection marks are
        // compared by mipmap id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void followsAnOrderThroughItsStatusesAndCallsTheDriver() throws Exception {
        signIn();
        String id = book("蒙自市红河学院");
        MapActivity map = openMap();
        polls(() -> shown(map, R.id.type1_rl));
        assertOnlyPanel(map, R.id.type1_rl);
        assertEquals("等待接单", text(map, R.id.title_center_text));
        assertTrue(shown(map, R.id.title_right_text));
        // Comparing "mm:ss" text works because both sides are zero-padded to the same width, so
        // string order equals time order.
        waitUntil(() -> text(map, R.id.type1_time).compareTo("00:02") >= 0); // counts the seconds waited

        // Status 2 (accepted) moves to type2; the cancel text in the title bar stays until status
        // 3.
        driver(id, "2", "18");
        polls(() -> shown(map, R.id.type2_rl));
        assertOnlyPanel(map, R.id.type2_rl);
        assertEquals("等待接驾", text(map, R.id.title_center_text));
        assertTrue(shown(map, R.id.title_right_text));
        assertEquals("李师傅·云G12345", text(map, R.id.tv_namePlate));
        assertEquals("蒙自市红河学院", text(map, R.id.siji_message_start_tv));
        assertEquals("蒙自市南湖公园", text(map, R.id.siji_message_end_tv));
        assertEquals("￥:18", text(map, R.id.siji_message_price_tv));
        assertDials(map, R.id.iv_call, "13900000001");

        // Statuses 3 and 4 only change the title and keep type2; from status 3 the cancel text is
        // hidden.
        driver(id, "3", "18");
        polls(() -> "等待出发".equals(text(map, R.id.title_center_text)));
        assertOnlyPanel(map, R.id.type2_rl);
        assertFalse(shown(map, R.id.title_right_text));
        driver(id, "4", "18");
        polls(() -> "完成订单".equals(text(map, R.id.title_center_text)));
        assertOnlyPanel(map, R.id.type2_rl);

        // The fare card shows the driver's price (25.5), not the 18 that was booked.
        driver(id, "5", "25.5");
        polls(() -> shown(map, R.id.type3_rl));
        assertOnlyPanel(map, R.id.type3_rl);
        assertFalse(shown(map, R.id.title_right_text));
        assertEquals("￥:25.5", text(map, R.id.type3_price));
        assertEquals("李师傅·云G12345", text(map, R.id.type3_name));
        assertDials(map, R.id.type3_call, "13900000001");
    }

    @Test
    public void aPendingOrderIsFollowedAgainOnANewMapScreen() throws Exception {
        signIn();
        book("蒙自市红河学院");
        MapActivity first = openMap();
        polls(() -> shown(first, R.id.type1_rl));
        // The pending order has to be recovered from the server by a fresh screen, with its wait
        // timer running again.
        opened.remove(0).pause().stop().destroy(); // Back twice, then the app is launched again
        MapActivity map = openMap();
        polls(() -> shown(map, R.id.type1_rl));
        assertEquals("等待接单", text(map, R.id.title_center_text));
        waitUntil(() -> text(map, R.id.type1_time).compareTo("00:02") >= 0);
    }

    @Test
    public void aClosedMapStopsItsTimerAndLocationUpdates() throws Exception {
        signIn();
        book("蒙自市红河学院");
        MapActivity map = openMap();
        polls(() -> shown(map, R.id.type1_rl));
        waitUntil(() -> text(map, R.id.type1_time).compareTo("00:01") >= 0);
        opened.remove(0).pause().stop().destroy();
        // cnt is static, so it can still be read after the screen is destroyed; it is taken right
        // after destroy as the baseline.
        int waited = MapActivity.cnt;
        moveDevice(25.0476, 102.7065); // 昆明
        Thread.sleep(1500); // the wait timer ticks in real time
        advance(3000); // a scan span: the next fix would upload the 昆明 position
        Thread.sleep(500);
        advance(0);
        // An unchanged counter and a server longitude still equal to LNG show that neither the
        // timer nor the location upload outlived the screen.
        assertEquals(waited, MapActivity.cnt);
        assertEquals(String.valueOf(LNG), server.user("1").get("longitude"));
    }

    @Test
    public void cancellingWhileWaitingCancelsTheOrderAndGoesHome() throws Exception {
        signIn();
        String id = book("蒙自市红河学院");
        MapActivity map = openMap();
        assertEquals("等待接单", text(map, R.id.title_center_text));
        assertEquals("取消行程", text(map, R.id.title_right_text));
        // No driver has been set, so the title's right text is the cancel action of the waiting
        // state.
        map.findViewById(R.id.title_right_text).performClick();
        waitUntil(map::isFinishing);
        // The server marks the cancelled order with status "0".
        assertEquals("0", server.order("2", id).get("status"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the payment screen from the fare card; returns the intent MapActivity started for result 789. */
    private Intent payFromFareCard(MapActivity map) {
        // The fare card's pay button must start PaymentActivity for a result under request code
        // 789.
        map.findViewById(R.id.type3_pay).performClick();
        ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(789, started.requestCode);
        assertEquals(PaymentActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void payingThenRatingStoresTheRatingAndGoesHome() throws Exception {
        signIn();
        String id = book("蒙自市红河学院");
        // The driver is set to status 5 before the screen opens, so the first answer already shows
        // the fare card and no polling is needed.
        driver(id, "5", "25.5");
        MapActivity map = openMap();
        assertTrue(shown(map, R.id.type3_rl));
        Intent toPay = payFromFareCard(map);

        ActivityController<PaymentActivity> pc = Robolectric.buildActivity(PaymentActivity.class, toPay).setup();
        opened.add(pc);
        PaymentActivity pay = pc.get();
        assertEquals("支付金额：¥25.5", text(pay, R.id.activity_payment_price_tv));
        pay.findViewById(R.id.activity_payment_pay_btn).performClick();
        // A pay click before the server marks the order paid only shows a toast and keeps the
        // payment screen open.
        waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        server.setPaid("2", id);
        pay.findViewById(R.id.activity_payment_pay_btn).performClick();
        waitUntil(pay::isFinishing);
        assertEquals(110, shadowOf(pay).getResultCode());

        // Handing PaymentActivity's result code and intent back to the map switches it to the
        // rating panel.
        shadowOf(map).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertOnlyPanel(map, R.id.type4_rl);
        assertEquals("￥:25.5", text(map, R.id.type4_price));
        // Tapping the second row selects it: only its image uses the selected mipmap, and the
        // other three show the unselected one.
        map.findViewById(R.id.type4_pj_2ll).performClick();
        int[] marks = {R.id.type4_pj_1img, R.id.type4_pj_2img, R.id.type4_pj_3img, R.id.type4_pj_4img};
        for (int mark : marks) {
            assertEquals(mark == R.id.type4_pj_2img ? R.mipmap.ic_select_xieyi2 : R.mipmap.ic_select_xieyi, icon(map, mark));
        }
        map.findViewById(R.id.type4_go).performClick();
        waitUntil(map::isFinishing);
        // The rating is stored by its label, here the one for the second row.
        assertEquals("一般", server.order("2", id).get("evaluate"));
        assertEquals(MainActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondOrderAfterAPaidAndRatedTripIsFollowedAgain() throws Exception {
        signIn();
        String first = book("蒙自市红河学院");
        driver(first, "5", "25.5");
        MapActivity map = openMap();
        // A null data intent is enough; the map reacts to result code 110 alone.
        shadowOf(map).receiveResult(payFromFareCard(map), 110, null); // PaymentActivity's answer once paid
        // No row is tapped, so the label stored is the one the screen selects by default.
        map.findViewById(R.id.type4_go).performClick();
        waitUntil(map::isFinishing);
        assertEquals("非常满意", server.order("2", first).get("evaluate"));

        String second = book("蒙自市天马路");
        // A second booking must open on the pickup panel with its own start place, so nothing from
        // the finished trip may linger.
        driver(second, "2", "16");
        MapActivity again = openMap();
        assertEquals("等待接驾", text(again, R.id.title_center_text));
        assertOnlyPanel(again, R.id.type2_rl);
        assertEquals("蒙自市天马路", text(again, R.id.siji_message_start_tv));
    }
}
