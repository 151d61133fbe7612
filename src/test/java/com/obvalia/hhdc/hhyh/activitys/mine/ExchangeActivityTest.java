/*
 * Tests points exchange, opened from the home drawer. The screen loads the signed-in user's points
 * and a goods list from the test server. Tapping a row asks the server for that exchange, and the
 * answer comes back as a toast. The rules button opens a dialog whose text loads afterward. Both
 * tests start with open(), which leaves the exchange screen, its points label and its filled list
 * in the fields.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.MainActivity;
import com.obvalia.hhdc.hhyh.dialog.IntegralRuleDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExchangeActivityTest extends AppTestSupport {

    private ExchangeActivity exchange;
    private TextView points;
    private ListView goods;

    /** Opens points exchange from the home screen's drawer and waits for the points and goods. */
    private void open() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.title_back_img).performClick();
        home.findViewById(R.id.ll_creditsExchange).performClick();
        // Robolectric records the started intent without launching it, so the test builds the next
        // screen itself from that intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ExchangeActivity.class.getName(), intent.getComponent().getClassName());
        exchange = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
        points = exchange.findViewById(R.id.activity_exchange_integral_tv);
        goods = exchange.findViewById(R.id.activity_exchange_lv);
        waitUntil(() -> goods.getAdapter() != null);
        assertEquals("我的积分：120", points.getText().toString());
        // Lays out the list's rows so that performItemClick finds a child view for the row it is
        // given.
        shadowOf(goods).populateItems();
    }

    /** Taps a goods row and waits for the answer's toast. */
    private void exchangeRow(int row, String toast) throws Exception {
        // Old toasts are cleared first, so the wait matches only the toast from this tap and not
        // one left by an earlier exchange.
        ShadowToast.reset();
        shadowOf(goods).performItemClick(row);
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exchangePointsForGoodsAndReadTheRules() throws Exception {
        open();
        assertEquals(3, goods.getAdapter().getCount());
        assertEquals("5元优惠券  需 50 积分", goods.getAdapter().getItem(0));
        exchangeRow(0, "兑换成功");
        // 120 points less the row's 50 gives 70, and both the label and the server's user record
        // must show that.
        assertEquals("我的积分：70", points.getText().toString());
        assertEquals("70", server.user("1").get("integral"));

        exchange.findViewById(R.id.activity_exchange_rule_btn).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof IntegralRuleDialog && rules.isShowing());
        TextView text = rules.findViewById(R.id.dialog_integral_rule_content);
        waitUntil(() -> text.getText().toString().startsWith("1. 每完成一笔订单"));
        assertTrue(text.getText().toString().endsWith("3. 积分有效期为获得之日起一年。"));
    }

    @Test
    public void tooFewPointsRefuseTheExchange() throws Exception {
        open();
        assertEquals("红河出行定制水杯  需 300 积分", goods.getAdapter().getItem(2));
        exchangeRow(2, "积分不足");
        assertEquals("我的积分：120", points.getText().toString());
        assertEquals("120", server.user("1").get("integral"));
    }
}
