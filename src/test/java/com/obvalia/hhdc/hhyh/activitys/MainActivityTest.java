package com.obvalia.hhdc.hhyh.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.calledcar.SearchAddressActivity;
import com.obvalia.hhdc.hhyh.business.MessageService;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.simple.eventbus.EventBus;

import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestSupport {

    /** Home, signed in, once the first fix and the get_info / getUrl answers are in. */
    private MainActivity open() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The three checks are the start field filled from the first fix, userCallInfoList filled
        // by get_info, and resultURL set from getUrl; the dial, banner and price tests need the
        // last two.
        waitUntil(() -> text(main, R.id.activity_main_start_tv).length() > 0
                && !((List<?>) ReflectionHelpers.getField(main, "userCallInfoList")).isEmpty()
                && ReflectionHelpers.getField(main, "resultURL") != null);
        return main;
    }

    /** Taps the start (0x123) or end (0x456) field and hands back the address screen's pick. */
    private static void pick(MainActivity main, int field, String address, double lat, double lng) {
        click(main, field);
        // Tapping the field starts a screen for a result; that intent is answered with result code
        // 110 and the address, latitude and longitude extras the home screen reads.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, 110, new Intent().putExtra("address", address)
                .putExtra("latitude", lat).putExtra("longitude", lng));
    }

    /** The estimate once the route answer is in. */
    private static String price(MainActivity main) {
        // idle() runs what is queued on the main looper, so the estimate text is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return text(main, R.id.ll4_price);
    }

    private int color(int res) {
        return ContextCompat.getColor(app, res);
    }

    @Test
    public void serviceAndCarTypeTabsSwitch() throws Exception {
        MainActivity main = open();
        // ll4 is visible only on the second and fourth service tabs. After each click, exactly the
        // clicked tab must carry the highlight colour and all the others the plain one.
        int[] tabs = {R.id.tab_11, R.id.tab_12, R.id.tab_13, R.id.tab_14};
        int[] ll4 = {View.GONE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(color(i == j ? R.color.color_FD8725 : R.color.color_333333),
                        ((TextView) main.findViewById(tabs[j])).getCurrentTextColor());
            }
            assertEquals(ll4[i], main.findViewById(R.id.ll4).getVisibility());
        }
        // The loop leaves tab_14 selected, where tab1_13 reads 厢式货车. After tab1_12 is chosen and
        // the service switches to tab_12, the same car-type slot reads 七座商务型, so the labels follow
        // the service tab.
        assertEquals("厢式货车", text(main, R.id.tab1_13));
        click(main, R.id.tab1_12);
        assertEquals(color(R.color.color_FD8725), ((TextView) main.findViewById(R.id.tab1_12)).getCurrentTextColor());
        assertEquals(color(R.color.color_333333), ((TextView) main.findViewById(R.id.tab1_11)).getCurrentTextColor());
        click(main, R.id.tab_12);
        assertEquals("七座商务型", text(main, R.id.tab1_12));
    }

    @Test
    public void aNewHomeShowsTheServiceAndCarTypeItActsOn() throws Exception {
        MainActivity main = open();
        click(main, R.id.tab_14);
        click(main, R.id.tab1_13);
        MainActivity again = open(); // launched again in the same process
        // The second home shows the service and car type chosen on the first, so the choice
        // outlives that activity within the process.
        assertEquals(color(R.color.color_FD8725), ((TextView) again.findViewById(R.id.tab_14)).getCurrentTextColor());
        assertEquals(color(R.color.color_333333), ((TextView) again.findViewById(R.id.tab_11)).getCurrentTextColor());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll4).getVisibility());
        assertEquals("厢式货车", text(again, R.id.tab1_13));
        assertEquals(color(R.color.color_FD8725), ((TextView) again.findViewById(R.id.tab1_13)).getCurrentTextColor());
    }

    @Test
    public void cityRideIsPricedFromStartAndEnd() throws Exception {
        MainActivity main = open();
        click(main, R.id.tab_12);
        click(main, R.id.tab1_11);
        // No estimate row is shown until a destination has been picked.
        assertEquals(View.GONE, main.findViewById(R.id.ll4_price).getVisibility());
        // from the device (蒙自) to 南湖公园: 1.40 km, 10 + 0.40 × 2
        pick(main, R.id.activity_main_end_tv, "南湖公园", 23.3697, 103.3886);
        assertEquals("行驶里程1.40公里预估价格10.80元", price(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll4_price).getVisibility());
    }

    @Test
    public void priceRules() throws Exception {
        MainActivity main = open();
        click(main, R.id.tab_12);
        click(main, R.id.tab1_11);
        // up to 1 km only the starting price
        pick(main, R.id.activity_main_start_tv, "起点", LAT, LNG);
        // At this latitude, 0.008° of longitude is 0.008 × 111.32 × cos 23.37° ≈ 0.82 km, under
        // the 1 km threshold, so only starting prices apply.
        pick(main, R.id.activity_main_end_tv, "终点", LAT, LNG + 0.008);
        assertEquals("行驶里程0.82公里预估价格10.0元", price(main));
        // Same route with car type tab1_13: the starting price rises from 10 to 20.
        click(main, R.id.tab1_13);
        assertEquals("行驶里程0.82公里预估价格20.0元", price(main));
        // freight is priced from its own (货运) entry
        click(main, R.id.tab_14);
        click(main, R.id.tab1_11);
        // The first freight car type also starts at 20 for the same 0.82 km.
        assertEquals("行驶里程0.82公里预估价格20.0元", price(main));
        // beyond 1 km: 蒙自市人民政府 → 南湖公园 is 2982 m, 20 + 1.98 × 3
        pick(main, R.id.activity_main_start_tv, "蒙自市人民政府", 23.3963, 103.3849);
        pick(main, R.id.activity_main_end_tv, "南湖公园", 23.3697, 103.3886);
        assertEquals("行驶里程2.98公里预估价格25.94元", price(main));
    }

    @Test
    public void bookingCityRideOpensTheMapWaitingForADriver() throws Exception {
        MapActivity.isMark = true; // as an earlier ride in this process leaves it
        MainActivity main = open();
        click(main, R.id.tab_12);
        click(main, R.id.tab1_11);
        pick(main, R.id.activity_main_end_tv, "南湖公园", 23.3697, 103.3886);
        price(main);
        click(main, R.id.jiaoche);
        // Booking a city ride finishes home once the order is placed. The stored order then
        // carries taker_type_id 2, status 1, the picked destination and the 10.80 estimate shown
        // before.
        waitUntil(main::isFinishing);
        Map<String, String> order = server.lastOrder("1");
        assertEquals("2", order.get("taker_type_id"));
        assertEquals("1", order.get("status"));
        assertEquals("南湖公园", order.get("end_location"));
        assertEquals("10.80", order.get("price"));
        Intent toMap = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), toMap.getComponent().getClassName());
        // The map screen is built from the intent home started, then the test waits until type1_rl
        // is visible and the title reads 等待接单.
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, toMap).setup();
        waitUntil(() -> map.get().findViewById(R.id.type1_rl).getVisibility() == View.VISIBLE);
        assertEquals("等待接单", text(map.get(), R.id.title_center_text));
        map.pause().stop().destroy();
    }

    @Test
    public void bookingFreightShowsSuccessDialog() throws Exception {
        MainActivity main = open();
        click(main, R.id.tab_14);
        click(main, R.id.tab1_11);
        pick(main, R.id.activity_main_end_tv, "南湖公园", 23.3697, 103.3886);
        price(main);
        // No dialog exists before the booking, so the dialog waited for below can only come from
        // it.
        assertNull(ShadowDialog.getLatestDialog());
        click(main, R.id.jiaoche);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is read through AppCompat's alertTitle id, which the AppCompat alert dialog
        // layout provides.
        assertEquals("叫车成功", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("南湖公园", server.lastOrder("1").get("end_location"));
    }

    @Test
    public void bookingWithoutDestinationIsRefused() throws Exception {
        MainActivity main = open();
        for (int tab : new int[]{R.id.tab_12, R.id.tab_14}) {
            click(main, tab);
            // The toasts are reset for each tab, so the assertion sees this click's toast and not
            // one from the tab before.
            ShadowToast.reset();
            click(main, R.id.jiaoche);
            assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        }
        // Idling lets any request queued by the taps run before the server's last order for user 1
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("104", server.lastOrder("1").get("order_small_id"));
    }

    @Test
    public void pickedStartIsKeptOverLaterFixes() throws Exception {
        MainActivity main = open();
        click(main, R.id.tab_12);
        pick(main, R.id.activity_main_start_tv, "蒙自市人民政府", 23.3963, 103.3849);
        pick(main, R.id.activity_main_end_tv, "南湖公园", 23.3697, 103.3886);
        // 6.5 s of looper time lets later location updates fall due. The picked start must still
        // show and be the start that is sent with the order.
        advance(6500);
        assertEquals("蒙自市人民政府", text(main, R.id.activity_main_start_tv));
        click(main, R.id.jiaoche);
        waitUntil(main::isFinishing);
        Map<String, String> order = server.lastOrder("1");
        // The coordinates are compared as the strings the server stored.
        assertEquals("23.3963", order.get("start_latitude"));
        assertEquals("103.3849", order.get("start_longitude"));
    }

    @Test
    public void callButtonsDialTheServiceAndBannersOpenTheLink() throws Exception {
        MainActivity main = open();
        click(main, R.id.tab_12);
        click(main, R.id.activity_main_call);
        Intent dial = shadowOf(main).getNextStartedActivity();
        // The dial number depends on the service: tab_12's call button and tab_14's ll_callMe each
        // open ACTION_DIAL with their own tel: number.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0873-3722222", dial.getDataString());
        click(main, R.id.tab_14);
        click(main, R.id.ll_callMe);
        assertEquals("tel:0873-3744444", shadowOf(main).getNextStartedActivity().getDataString());
        for (int row : new int[]{R.id.rl5, R.id.rl6}) {
            click(main, row);
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://127.0.0.1:8686/files/banner.html", view.getDataString());
        }
    }

    @Test
    public void withoutTheInfoAndLinkAnswersCallBannerAndPriceDoNothing() throws Exception {
        // The next get_info and getUrl calls are answered with 500 and an empty body, so the
        // call-info rows and the link stay unset.
        server.answerNext("UserCallService/get_info", 500, "");
        server.answerNext("MessageService/getUrl", 500, "");
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // open() can't be used here because its wait needs both answers; this waits instead until
        // both queued failures have been consumed.
        waitUntil(() -> text(main, R.id.activity_main_start_tv).length() > 0
                && !server.answerPending("UserCallService/get_info") && !server.answerPending("MessageService/getUrl"));
        click(main, R.id.tab_12);
        click(main, R.id.activity_main_call);
        click(main, R.id.rl5);
        click(main, R.id.rl6);
        // With neither answer, the call button and both banners start nothing, and picking a
        // destination leaves the estimate empty.
        assertNull(shadowOf(main).getNextStartedActivity());
        pick(main, R.id.activity_main_end_tv, "南湖公园", 23.3697, 103.3886);
        assertEquals("", price(main));
    }

    @Test
    public void aClosedHomeStopsItsLocationUpdates() throws Exception {
        signIn();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the start text makes sure location updates were running before home is
        // destroyed.
        waitUntil(() -> text(home.get(), R.id.activity_main_start_tv).length() > 0);
        home.pause().stop().destroy();
        // After destroy the device moves to 昆明 and 3 s pass, yet the static city still holds the
        // prefecture name from 蒙自, so no update reached the closed home.
        moveDevice(25.0476, 102.7065); // 昆明
        advance(3000);
        assertEquals("红河哈尼族彝族自治州", ReflectionHelpers.getStaticField(MainActivity.class, "city"));
    }

    @Test
    public void unreadIconClearsOnceMessagesAreRead() throws Exception {
        MainActivity main = open();
        ImageView icon = main.findViewById(R.id.title_right_im);
        // This first waits for the new-message icon.
        waitUntil(() -> icon.getDrawable() != null
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_message_new);
        boolean[] read = {false};
        // The answer to listing user 1's messages only sets the flag; its content is not checked.
        MessageService.lists(app, "1", new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                read[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
        waitUntil(() -> read[0]);
        // Posting an empty string under the MainActivityUnreadNum tag makes home update its icon,
        // which must then fall back to icon_message.
        EventBus.getDefault().post("", "MainActivityUnreadNum");
        waitUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_message);
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = open();
        // A search screen is opened on top of home so the back exit can be checked to finish it as
        // well.
        click(main, R.id.activity_main_end_tv);
        Intent toSearch = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(SearchAddressActivity.class, toSearch).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the prompt. The second finishes home,
        // the search screen and every activity listed in BaseActivity.activities.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次 保证退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(search.isFinishing());
        for (Activity a : BaseActivity.activities) {
            assertTrue(a.isFinishing());
        }
    }
}
