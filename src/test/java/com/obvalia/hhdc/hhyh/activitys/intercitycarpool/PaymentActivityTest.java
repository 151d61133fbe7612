/*
 * Drives the intercity carpool payment screen against the test server. The order named in the
 * extras gets its price from the server and shows it on screen. Tapping pay then closes the screen
 * with a result code and changes that order's status on the server.
 */
package com.obvalia.hhdc.hhyh.activitys.intercitycarpool;

import android.content.Intent;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PaymentActivityTest extends AppTestSupport {

    @Test
    public void orderIdsInTheExtrasLoadThePriceAndPayThatOrder() throws Exception {
        signIn();
        server.driver("2", "102", "5", null);
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, new Intent(app, PaymentActivity.class)
                .putExtra("taker_type_id", "2").putExtra("order_small_id", "102")).setup().get();
        TextView price = pay.findViewById(R.id.activity_payment_price_tv);
        // The price comes from an asynchronous server answer, so the test polls the label instead
        // of reading it right after setup.
        waitUntil(() -> "支付金额：¥18.00".equals(price.getText().toString()));
        server.setPaid("2", "102");
        pay.findViewById(R.id.activity_payment_pay_btn).performClick();
        waitUntil(pay::isFinishing);
        assertEquals(110, shadowOf(pay).getResultCode());
        assertEquals("6", server.order("2", "102").get("status"));
    }
}
