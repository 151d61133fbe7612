/*
 * Tests the carpool form reached from the home screen's carpool tab. carpool(row) goes from home
 * through the call button and the line dialog, then builds the form from the intent the home
 * screen started. Addresses come from SearchAddressActivity, which the test stands in for by
 * returning result 110 with an address and coordinates; the pickup and drop-off rows use request
 * codes 345 and 855, each passing its side's city. Submitting stores the order, which lastOrder
 * reads back, and an immediate order makes the home screen finish and open the map. The tests also
 * cover seat limits and price, the contact phone dialog's checks, time slots filtered against the
 * set clock, and how a new line's direction follows the pickup city.
 */
package com.obvalia.hhdc.hhyh.activitys.intercitycarpool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.MainActivity;
import com.obvalia.hhdc.hhyh.activitys.MapActivity;
import com.obvalia.hhdc.hhyh.activitys.calledcar.SearchAddressActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntercityCarpoolActivityTest extends AppTestSupport {

    /**
     * Every built controller, destroyed after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Kept so a test can watch the home screen react once the order is placed.
     */
    private MainActivity home;

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.destroy(); // unregisters from the app-wide event bus
        }
    }

    /** Home → 拼车 tab → 叫车 → LineDialog2 → the route at that row → the carpool form it starts. */
    private IntercityCarpoolActivity carpool(int row) throws Exception {
        signIn();
        opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        // The controller just added is the home screen's.
        home = (MainActivity) opened.get(opened.size() - 1).get();
        TextView start = home.findViewById(R.id.activity_main_start_tv);
        waitUntil(() -> start.length() > 0);
        home.findViewById(R.id.tab_11).performClick();
        home.findViewById(R.id.jiaoche).performClick();
        ListView lines = list(ShadowDialog.getLatestDialog(), R.id.dialog_line_list);
        // The carpool tab offers three lines; the row picks one of them.
        assertEquals(3, lines.getAdapter().getCount());
        lines.performItemClick(null, row, row);
        Intent form = shadowOf(home).getNextStartedActivity();
        assertEquals(IntercityCarpoolActivity.class.getName(), form.getComponent().getClassName());
        ActivityController<IntercityCarpoolActivity> c = Robolectric.buildActivity(IntercityCarpoolActivity.class, form).setup();
        opened.add(c);
        return c.get();
    }

    /** Picks an address on SearchAddressActivity (started for that view) by handing its result back. */
    private static void address(Activity a, int view, int requestCode, String city, String address) {
        click(a, view);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchAddressActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // The city handed to the search is the city of that end of the line, so after a swap the
        // pickup searches in the line's second city.
        assertEquals(city, started.intent.getStringExtra("city"));
        // 110 is the result code the search screen uses for a pick.
        shadowOf(a).receiveResult(started.intent, 110, new Intent().putExtra("address", address)
                .putExtra("latitude", 23.36).putExtra("longitude", 103.37));
    }

    /**
     * Formats today plus the given days as yyyy-MM-dd, the form the day wheel shows; Calendar
     * carries the day over month and year ends.
     */
    private static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, plus);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Opens the time picker (once the slots arrived) and returns its dialog. */
    private Dialog timePicker(IntercityCarpoolActivity a) throws Exception {
        // The time row does nothing until the private picker field is set after the slots arrive.
        Field picker = IntercityCarpoolActivity.class.getDeclaredField("pvOptionsForTime");
        picker.setAccessible(true);
        waitUntil(() -> picker.get(a) != null);
        click(a, R.id.activity_intercity_carpool_order_time_ll);
        return ShadowDialog.getLatestDialog();
    }

    private static NumberPicker wheel(Dialog d, String tag) {
        // The wheels carry view tags; "options1" holds days and "options2" holds hours.
        return (NumberPicker) d.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void carpoolFromHomeIsBookedNowAndHomeGoesToTheMap() throws Exception {
        IntercityCarpoolActivity form = carpool(0); // 蒙自市 → 昆明市, 80
        assertEquals("蒙自市", text(form, R.id.activity_intercity_carpool_start_tv));
        assertEquals("昆明市", text(form, R.id.activity_intercity_carpool_end_tv));
        assertEquals("限时九折优惠", text(form, R.id.activity_intercity_carpool_zhekou_tv));
        // The swap icon exchanges start and end, which is why the order records the route city ids
        // in reverse, 2 then 1.
        click(form, R.id.activity_intercity_carpool_change_iv);
        assertEquals("昆明市", text(form, R.id.activity_intercity_carpool_start_tv));
        assertEquals("蒙自市", text(form, R.id.activity_intercity_carpool_end_tv));
        address(form, R.id.activity_intercity_carpool_address_ll, 345, "昆明市", "昆明市北京路");
        address(form, R.id.activity_intercity_carpool_to_ll, 855, "蒙自市", "蒙自市天马路");
        click(form, R.id.activity_intercity_carpool_num_up_rl);
        click(form, R.id.activity_intercity_carpool_num_up_rl);
        assertEquals("3人", text(form, R.id.activity_intercity_carpool_num_tv));
        // The phone text opens a dialog for another contact number, stored as "other".
        click(form, R.id.activity_intercity_carpool_my_phone_tv);
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.dialog_call_car_edt)).setText("13912345678");
        phone.findViewById(R.id.dialog_call_car_ok_btn).performClick();
        assertEquals("13912345678", text(form, R.id.activity_intercity_carpool_other_phone_tv));
        click(form, R.id.activity_intercity_carpool_immediate_check);
        click(form, R.id.activity_intercity_carpool_ok_btn);

        waitUntil(form::isFinishing);
        Map<String, String> order = server.lastOrder("1");
        assertEquals("2", order.get("route_city_id1"));
        assertEquals("1", order.get("route_city_id2"));
        assertEquals("昆明市北京路", order.get("start_location"));
        assertEquals("蒙自市天马路", order.get("end_location"));
        assertEquals("3", order.get("people_num"));
        // 3 seats × 80 = 240.0.
        assertEquals("240.0", order.get("price"));
        assertEquals("13912345678", order.get("other"));
        // "1" marks an immediate order; a booked time is stored as "2", as a later test checks.
        assertEquals("1", order.get("is_immediate"));
        assertEquals("", order.get("order_time"));
        // online route: the home screen hears of the order and follows it on the map
        waitUntil(home::isFinishing);
        assertEquals(MapActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seatsStayWithinOneToFourAndThePriceFollows() throws Exception {
        IntercityCarpoolActivity form = carpool(0); // 80 a seat
        assertEquals("80元", text(form, R.id.activity_intercity_carpool_price_tv));
        click(form, R.id.activity_intercity_carpool_num_down_rl);
        assertEquals("人数不得小于1人", ShadowToast.getTextOfLatestToast());
        assertEquals("1人", text(form, R.id.activity_intercity_carpool_num_tv));
        for (int i = 0; i < 3; i++) {
            click(form, R.id.activity_intercity_carpool_num_up_rl);
        }
        assertEquals("4人", text(form, R.id.activity_intercity_carpool_num_tv));
        // 4 × 80 = 320.0.
        assertEquals("320.0元", text(form, R.id.activity_intercity_carpool_price_tv));
        click(form, R.id.activity_intercity_carpool_num_up_rl);
        assertEquals("座位已满", ShadowToast.getTextOfLatestToast());
        assertEquals("4人", text(form, R.id.activity_intercity_carpool_num_tv));
        // a charter takes the whole car
        click(form, R.id.activity_intercity_carpool_num_down_rl);
        // Switching to charter after lowering to 3 sets 4 seats again and the full price.
        click(form, R.id.activity_intercity_carpool_baoche_rb);
        assertEquals("4人", text(form, R.id.activity_intercity_carpool_num_tv));
        assertEquals("320.0元", text(form, R.id.activity_intercity_carpool_price_tv));
    }

    @Test
    public void contactPhoneDialogRefusesEmptyAndMalformedNumbers() throws Exception {
        IntercityCarpoolActivity form = carpool(0);
        click(form, R.id.activity_intercity_carpool_my_phone_tv);
        Dialog phone = ShadowDialog.getLatestDialog();
        EditText number = phone.findViewById(R.id.dialog_call_car_edt);
        // Confirming an empty field is refused with a toast.
        phone.findViewById(R.id.dialog_call_car_ok_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Both numbers are refused: one starts with 12, the other has only 10 digits.
        for (String bad : Arrays.asList("12012345678", "1391234567")) {
            ShadowToast.reset();
            number.setText(bad);
            phone.findViewById(R.id.dialog_call_car_ok_btn).performClick();
            assertEquals(bad, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(phone.isShowing());
        // Until a valid number is confirmed, the field keeps its initial number.
        assertEquals("13800000000", text(form, R.id.activity_intercity_carpool_other_phone_tv));
        number.setText("16612345678");
        phone.findViewById(R.id.dialog_call_car_ok_btn).performClick();
        // A valid number closes the dialog and replaces the contact.
        assertFalse(phone.isShowing());
        assertEquals("16612345678", text(form, R.id.activity_intercity_carpool_other_phone_tv));
    }

    @Test
    public void timePickerDropsPastSlotsAndTodayOnceItsLastSlotIsPast() throws Exception {
        localTime(20, 30); // 20:00, the last slot, is past: today goes
        IntercityCarpoolActivity later = carpool(0);
        Dialog picker = timePicker(later);
        // Today is dropped from the day wheel, leaving tomorrow and the day after; a whole day
        // offers 14 slots.
        assertEquals(Arrays.asList(day(1), day(2)), Arrays.asList(wheel(picker, "options1").getDisplayedValues()));
        assertEquals(14, wheel(picker, "options2").getDisplayedValues().length);
        picker.getWindow().getDecorView().findViewWithTag("confirm").performClick();
        // Confirming without moving the wheels takes the first day and slot.
        assertEquals("明天 07:00", text(later, R.id.activity_intercity_carpool_order_time_tv));

        localTime(13, 30);
        IntercityCarpoolActivity form = carpool(0);
        address(form, R.id.activity_intercity_carpool_address_ll, 345, "蒙自市", "蒙自市天马路");
        address(form, R.id.activity_intercity_carpool_to_ll, 855, "昆明市", "昆明市北京路");
        click(form, R.id.activity_intercity_carpool_ok_btn);
        assertEquals("请选择乘车时间", ShadowToast.getTextOfLatestToast());
        picker = timePicker(form);
        // At 13:30 today stays, with only the slots from 14:00 to 20:00; setValue(2) picks 16:00.
        assertEquals(Arrays.asList(day(0), day(1), day(2)), Arrays.asList(wheel(picker, "options1").getDisplayedValues()));
        assertEquals(Arrays.asList("14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00"),
                Arrays.asList(wheel(picker, "options2").getDisplayedValues()));
        wheel(picker, "options2").setValue(2);
        picker.getWindow().getDecorView().findViewWithTag("confirm").performClick();
        assertEquals("今天 16:00", text(form, R.id.activity_intercity_carpool_order_time_tv));
        click(form, R.id.activity_intercity_carpool_ok_btn);
        waitUntil(() -> {
            // A booked time does not finish the form at once; it shows an alert whose title
            // reports the booking, so the test waits for that title.
            TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
            return title != null && "预约叫车成功".equals(title.getText().toString());
        });
        assertEquals(day(0) + " 16:00", server.lastOrder("1").get("order_time"));
        assertEquals("2", server.lastOrder("1").get("is_immediate"));
    }

    @Test
    public void withoutTimeSlotsTheTimeRowOpensNothing() throws Exception {
        server.answerNext("UserCallService/get_time_slot", 500, "");
        IntercityCarpoolActivity form = carpool(0);
        waitUntil(() -> !server.answerPending("UserCallService/get_time_slot"));
        // The line dialog is still the latest dialog, so the time row must not open another one
        // after the failed slot answer.
        Dialog lines = ShadowDialog.getLatestDialog();
        click(form, R.id.activity_intercity_carpool_order_time_ll);
        assertEquals(lines, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anotherLineShowsItsTipAndTurnsToThePickupCity() throws Exception {
        IntercityCarpoolActivity form = carpool(0); // 蒙自市 → 昆明市, 限时九折优惠
        address(form, R.id.activity_intercity_carpool_address_ll, 345, "蒙自市", "云南省红河哈尼族彝族自治州个旧市金湖路");
        click(form, R.id.activity_intercity_carpool_line_rl);
        ListView lines = list(ShadowDialog.getLatestDialog(), R.id.dialog_line_list);
        // The new line's tip and seat price replace the old ones.
        lines.performItemClick(null, 1, 1); // 蒙自市 → 个旧市, 15, 满四人即发车
        assertEquals("满四人即发车", text(form, R.id.activity_intercity_carpool_zhekou_tv));
        assertEquals("15元", text(form, R.id.activity_intercity_carpool_price_tv));
        // the pickup is in 个旧市, so the line runs from there
        assertEquals("个旧市", text(form, R.id.activity_intercity_carpool_start_tv));
        assertEquals("蒙自市", text(form, R.id.activity_intercity_carpool_end_tv));
        // a pickup in the start city that names the other one keeps the line's direction
        address(form, R.id.activity_intercity_carpool_address_ll, 345, "个旧市", "蒙自市银河路个旧市场");
        click(form, R.id.activity_intercity_carpool_line_rl);
        list(ShadowDialog.getLatestDialog(), R.id.dialog_line_list).performItemClick(null, 1, 1);
        assertEquals("蒙自市", text(form, R.id.activity_intercity_carpool_start_tv));
        assertEquals("个旧市", text(form, R.id.activity_intercity_carpool_end_tv));
    }
}
