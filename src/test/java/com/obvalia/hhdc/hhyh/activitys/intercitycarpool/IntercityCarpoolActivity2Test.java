/*
 * Tests the bus form for fixed lines, opened either from the home screen's line dialog or directly
 * with the extras that dialog sets. The user picks stations from a list dialog, sets 1 to 4 seats
 * and chooses a slot from a time picker that is built only once get_time_slot has answered, then
 * submits. The test reads the stored order back with lastOrder("1"), and the form hands a
 * UserOrderBean for that order to PaymentActivity. The price is the seat count times the line's
 * seat price. answerNext lets a test make the next answer of an endpoint fail or come back empty.
 */
package com.obvalia.hhdc.hhyh.activitys.intercitycarpool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.MainActivity;
import com.obvalia.hhdc.hhyh.entitys.UserOrderBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class IntercityCarpoolActivity2Test extends AppTestSupport {

    /**
     * Every built controller, destroyed after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.destroy(); // unregisters from the app-wide event bus
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The bus form as LineDialog3 opens it for line 1 (蒙自市 → 个旧市, 12 a seat). */
    private IntercityCarpoolActivity2 bus() {
        // The user is signed in before the form is built, so its requests and orders belong to
        // user "1", whose orders lastOrder reads.
        signIn();
        return open(IntercityCarpoolActivity2.class, new Intent(app, IntercityCarpoolActivity2.class)
                .putExtra("start_city", "蒙自市").putExtra("end_city", "个旧市").putExtra("price", "12")
                .putExtra("tishi", "温馨提示").putExtra("id", "1"));
    }

    /** Picks the station at that row of the line's stations (AuthenticationDialog). */
    private void station(Activity a, int view, int row) throws Exception {
        click(a, view);
        // The dialog's item listener is driven with a null view; only the row matters.
        list(ShadowDialog.getLatestDialog(), R.id.dialog_authentication_list).performItemClick(null, row, row);
    }

    @Test
    public void busSeatsFromHomeAreBookedAndPaymentOpens() throws Exception {
        // At a fixed 13:30 the first offered slot is 14:00 and the order date is today.
        localTime(13, 30);
        signIn();
        ActivityController<MainActivity> homeController = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(homeController);
        MainActivity home = homeController.get();
        TextView start = home.findViewById(R.id.activity_main_start_tv);
        // Waits until the home screen has filled in its start place before switching tabs.
        waitUntil(() -> start.length() > 0);
        click(home, R.id.tab_13);
        click(home, R.id.jiaoche);
        ListView lines = list(ShadowDialog.getLatestDialog(), R.id.dialog_line_list);
        assertEquals(2, lines.getAdapter().getCount());
        lines.performItemClick(null, 0, 0); // 蒙自市 → 个旧市, 12
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(IntercityCarpoolActivity2.class.getName(), started.getComponent().getClassName());
        // The home screen only records the intent; the test builds the form from it so the line's
        // extras reach it.
        IntercityCarpoolActivity2 bus = open(IntercityCarpoolActivity2.class, started);
        assertEquals("蒙自市", text(bus, R.id.activity_intercity_carpool_start_tv));

        station(bus, R.id.activity_intercity_carpool_address_ll, 1);
        station(bus, R.id.activity_intercity_carpool_to_ll, 4);
        assertEquals("红河学院", text(bus, R.id.activity_intercity_carpool_address_tv));
        // One click raises the seats to 2, which gives the stored price 24 = 2 × 12.
        click(bus, R.id.activity_intercity_carpool_num_up_rl);
        // The time row does nothing until the private picker field is set after the slots arrive,
        // so the test waits for that field by reflection.
        Field picker = IntercityCarpoolActivity2.class.getDeclaredField("pvOptionsForTime");
        picker.setAccessible(true);
        waitUntil(() -> picker.get(bus) != null);
        click(bus, R.id.activity_intercity_carpool_order_time_ll);
        Dialog time = ShadowDialog.getLatestDialog();
        // The picker's wheels are found by view tag.
        assertEquals("14:00", ((NumberPicker) time.getWindow().getDecorView().findViewWithTag("options2")).getDisplayedValues()[0]);
        time.getWindow().getDecorView().findViewWithTag("confirm").performClick();
        assertEquals("今天 14:00", text(bus, R.id.activity_intercity_carpool_order_time_tv));
        click(bus, R.id.activity_intercity_carpool_ok_btn);

        waitUntil(bus::isFinishing);
        Map<String, String> order = server.lastOrder("1");
        assertEquals("4", order.get("taker_type_id"));
        assertEquals("1", order.get("line_id"));
        assertEquals("红河学院", order.get("start_location"));
        assertEquals("个旧客运站", order.get("end_location"));
        assertEquals("2", order.get("people_num"));
        assertEquals("24", order.get("price"));
        // order_time joins today's date with the chosen slot.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 14:00", order.get("order_time"));
        Intent pay = shadowOf(bus).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The bean passed on must name the same order, so that the payment targets it.
        UserOrderBean bean = (UserOrderBean) pay.getSerializableExtra("userOrderBean");
        assertEquals(order.get("order_small_id"), bean.getOrder_small_id());
    }

    @Test
    public void seatsStayWithinOneToFourAndAnotherLineStartsOver() throws Exception {
        IntercityCarpoolActivity2 bus = bus();
        // At one seat, lowering is refused with a toast and the count stays.
        click(bus, R.id.activity_intercity_carpool_num_down_rl);
        assertEquals("人数不得小于1人", ShadowToast.getTextOfLatestToast());
        assertEquals("1人", text(bus, R.id.activity_intercity_carpool_num_tv));
        for (int i = 0; i < 3; i++) {
            click(bus, R.id.activity_intercity_carpool_num_up_rl);
        }
        assertEquals("4人", text(bus, R.id.activity_intercity_carpool_num_tv));
        // After a seat change the price is shown as a double: 4 × 12 = 48.0.
        assertEquals("48.0元", text(bus, R.id.activity_intercity_carpool_price_tv));
        click(bus, R.id.activity_intercity_carpool_num_up_rl);
        assertEquals("座位已满", ShadowToast.getTextOfLatestToast());
        assertEquals("4人", text(bus, R.id.activity_intercity_carpool_num_tv));

        // another line (LineDialog3 posts it as "searchStartCiry11"): its cities, price and tip, one seat
        click(bus, R.id.activity_intercity_carpool_line_rl);
        Dialog lines = ShadowDialog.getLatestDialog();
        // Picking a line resets the seats to 1 and shows the new line's price as it came in,
        // "90元", until the next seat change gives 2 × 90 = 180.0.
        list(lines, R.id.dialog_line_list).performItemClick(null, 1, 1); // 蒙自市 → 昆明市, 90
        assertEquals("昆明市", text(bus, R.id.activity_intercity_carpool_end_tv));
        assertEquals("1人", text(bus, R.id.activity_intercity_carpool_num_tv));
        assertEquals("90元", text(bus, R.id.activity_intercity_carpool_price_tv));
        assertEquals(((TextView) lines.findViewById(R.id.dialog_line_wenxin)).getText().toString(),
                text(bus, R.id.activity_intercity_carpool_zhekou_tv));
        click(bus, R.id.activity_intercity_carpool_num_up_rl);
        assertEquals("180.0元", text(bus, R.id.activity_intercity_carpool_price_tv));
    }

    @Test
    public void failedTimeSlotsAndALineAnswerWithoutLinesLeaveTheFormAsItWas() throws Exception {
        // The first get_time_slot answer fails with status 500, so the picker is never built.
        server.answerNext("UserCallService/get_time_slot", 500, "");
        IntercityCarpoolActivity2 bus = bus();
        // Waits until the injected answer has been used up by the form.
        waitUntil(() -> !server.answerPending("UserCallService/get_time_slot"));
        click(bus, R.id.activity_intercity_carpool_order_time_ll);
        // No dialog has been shown in this test, so none is the latest.
        assertNull(ShadowDialog.getLatestDialog());
        // A line answer without a line list gives the dialog no rows, and the form keeps its
        // current line.
        server.answerNext("GetBasicService/route2", 200, "{\"status\":200,\"msg\":\"获取成功\"}");
        click(bus, R.id.activity_intercity_carpool_line_rl);
        assertEquals(0, list(ShadowDialog.getLatestDialog(), R.id.dialog_line_list).getAdapter().getCount());
        assertEquals("蒙自市", text(bus, R.id.activity_intercity_carpool_start_tv));
    }

    @Test
    public void busFormRefusesMissingStationsAndTime() throws Exception {
        IntercityCarpoolActivity2 bus = bus();
        click(bus, R.id.activity_intercity_carpool_ok_btn);
        assertEquals("请选择乘车地址", ShadowToast.getTextOfLatestToast());
        station(bus, R.id.activity_intercity_carpool_address_ll, 0);
        // The toast is reset so the next check sees a fresh refusal rather than the earlier one.
        ShadowToast.reset();
        click(bus, R.id.activity_intercity_carpool_ok_btn);
        assertEquals("请选择乘车地址", ShadowToast.getTextOfLatestToast());
        // With both stations set, the missing time is the next refusal.
        station(bus, R.id.activity_intercity_carpool_to_ll, 2);
        click(bus, R.id.activity_intercity_carpool_ok_btn);
        assertEquals("请选择乘车时间", ShadowToast.getTextOfLatestToast());
        // leaving now needs no time
        click(bus, R.id.activity_intercity_carpool_immediate_check);
        // An immediate order is stored with an empty order_time.
        click(bus, R.id.activity_intercity_carpool_ok_btn);
        waitUntil(bus::isFinishing);
        assertEquals("雨过铺", server.lastOrder("1").get("end_location"));
        assertEquals("", server.lastOrder("1").get("order_time"));
    }
}
