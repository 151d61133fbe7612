/*
 * Opens the coupon list from the home drawer. It checks that the list shows the signed-in user's
 * two coupons in the server's order, each row combining name, amount and expiry date.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyCouponActivityTest extends AppTestSupport {

    @Test
    public void drawerCouponsListTheUsersCoupons() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.title_back_img).performClick();
        home.findViewById(R.id.ll_discount).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), intent.getComponent().getClassName());
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        ListView list = coupons.findViewById(R.id.activity_list_lv);
        // The list is filled from an asynchronous server answer. The test reads rows only once the
        // adapter appears.
        waitUntil(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("新用户立减券  ¥5  有效期至2030-12-31", rows.getItem(0));
        assertEquals("拼车优惠券  ¥10  有效期至2030-12-31", rows.getItem(1));
    }
}
