/*
 * Exercises the order history screen against the test server. Each tab loads its own kind of
 * order. Carpool, freight and bus share one list view, while city travel uses another. A row with
 * a fare due opens payment, and a finished, rated row opens its details. Rides are seeded by
 * posting straight to the booking endpoint. The paging tests fire the city list's pull listener
 * directly and check ten rows per page, the retry of an empty or failed page, and a top pull that
 * goes back to page one.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.AppTestSupport;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.intercitycarpool.PaymentActivity;
import com.obvalia.hhdc.hhyh.server.BackendServer;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderActivityTest extends AppTestSupport {

    /** Books a city ride with MainActivity's call_town form fields; returns its order_small_id. */
    private static String book(String startPlace) throws Exception {
        // Posts a form straight to call_town with the fields the app sends, so rides can be seeded
        // without the booking UI. The place names are Chinese text, so they are URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.BASE + "UserCallService/call_town").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("customer_id=1&car_type=1&start_place=" + URLEncoder.encode(startPlace, "UTF-8")
                + "&start_lon=103.3749&start_lat=23.3695&end_place=" + URLEncoder.encode("蒙自市南湖公园", "UTF-8")
                + "&end_lon=103.3900&end_lat=23.3600&price=18").getBytes(UTF_8));
        // The JSON answer's result field holds the new order's id, which the tests pass to the
        // server or compare with intent extras.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8)).getString("result");
    }

    private static int rows(ListView list) {
        // Gives -1 while the view is missing or has no adapter yet, so waits can tell "not loaded"
        // apart from an empty list of 0 rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String route(ListView list, int row) {
        // Builds the row's view fresh from the adapter instead of reading a child, so it also
        // works for rows that were never laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.item_order_route)).getText().toString();
    }

    /** Clicks a tab and waits until its list shows its first row. */
    private ListView tab(MyOrderActivity orders, int tab, int list, String firstRoute) throws Exception {
        orders.findViewById(tab).performClick();
        // Tabs share list views, so the old tab's rows stay until the new load replaces them.
        // Checking the first route as well as the count tells the two loads apart.
        waitUntil(() -> rows(orders.findViewById(list)) > 0 && firstRoute.equals(route(orders.findViewById(list), 0)));
        return orders.findViewById(list);
    }

    @Test
    public void tabsListEachTypeAndRowsOpenDetailsOrPayment() throws Exception {
        signIn();
        String unpaid = book("蒙自市天马路");
        server.driver("2", unpaid, "5", Collections.singletonMap("price", "21"));
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitUntil(() -> rows(orders.findViewById(R.id.lv_cityCarPool)) == 1); // the first tab, 拼车
        assertEquals("蒙自市天马路 → 昆明市北京路", route(orders.findViewById(R.id.lv_cityCarPool), 0));
        tab(orders, R.id.activity_my_order_freight_tv, R.id.lv_cityCarPool, "蒙自市天马路 → 个旧市金湖");
        ListView bus = tab(orders, R.id.activity_my_order_bus_tv, R.id.lv_cityCarPool, "蒙自客运站 → 个旧客运站");
        assertEquals(1, rows(bus));
        ListView city = tab(orders, R.id.activity_my_order_city_travel_tv, R.id.travel_document_templates3_lv,
                "蒙自市天马路 → 蒙自市南湖公园");
        // Newest first: the ride booked above leads, and the server's seeded city ride follows at
        // row 1.
        assertEquals("蒙自市红河学院 → 蒙自市南湖公园", route(city, 1));

        shadowOf(city).performItemClick(0); // fare due, not rated
        Intent payment = shadowOf(orders).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("2", payment.getStringExtra("taker_type_id"));
        assertEquals(unpaid, payment.getStringExtra("order_small_id"));

        ListView carpool = tab(orders, R.id.activity_my_order_carpool_tv, R.id.lv_cityCarPool, "蒙自市天马路 → 昆明市北京路");
        shadowOf(carpool).performItemClick(0); // finished and rated
        Intent details = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        OrderDetailsActivity shown = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup().get();
        waitUntil(() -> "李师傅·云G12345".equals(text(shown, R.id.tv_namePlate)));
        assertEquals("蒙自市", text(shown, R.id.tv_Starting));
        assertEquals("昆明市", text(shown, R.id.tv_destination));
        assertEquals("80", text(shown, R.id.tv_fare));
        assertEquals("5", text(shown, R.id.tv_discountCost));
        assertEquals("满意", text(shown, R.id.tv_estimate));
    }

    @Test
    public void detailsCallIconDoesNothingUntilTheDetailsCame() throws Exception {
        signIn();
        // Makes only the next details request fail with 500 and an empty body, so the screen never
        // receives its details.
        server.answerNext("UserTripService/details", 500, "");
        OrderDetailsActivity shown = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent(app, OrderDetailsActivity.class)
                .putExtra("taker_type_id", "2").putExtra("order_small_id", "104")).setup().get();
        waitUntil(() -> !server.answerPending("UserTripService/details"));
        click(shown, R.id.iv_call);
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    /** A pull on the list, as the layout reports it: spinner on, then the fragment's listener. */
    private void pull(SwipyRefreshLayout layout, SwipyRefreshLayoutDirection direction) throws Exception {
        layout.setRefreshing(true);
        // SwipyRefreshLayout offers no way to trigger a pull, so the test reads its private
        // mListener field and calls it with the direction.
        ReflectionHelpers.<SwipyRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh(direction);
        // The pull is over once the load turns the spinner off, and that happens on failure too.
        waitUntil(() -> !layout.isRefreshing());
    }

    @Test
    public void listsPageByTenAndAPagePastTheEndIsAskedAgain() throws Exception {
        signIn();
        for (int i = 0; i < 10; i++) {
            book("蒙自市天马路");
        }
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView city = tab(orders, R.id.activity_my_order_city_travel_tv, R.id.travel_document_templates3_lv,
                "蒙自市天马路 → 蒙自市南湖公园");
        // Ten fresh bookings fill page one exactly, which pushes the older seeded city ride onto
        // page two.
        assertEquals(10, rows(city));
        SwipyRefreshLayout layout = orders.findViewById(R.id.travel_document_templates3_srl);
        pull(layout, SwipyRefreshLayoutDirection.BOTTOM); // page 2: the seed's ride
        assertEquals(11, rows(city));
        assertEquals("蒙自市红河学院 → 蒙自市南湖公园", route(city, 10));
        pull(layout, SwipyRefreshLayoutDirection.BOTTOM); // page 3: none yet
        // An empty page leaves the rows as they were. The next bottom pull must ask for page 3
        // again, not page 4.
        assertEquals(11, rows(city));

        for (int i = 0; i < 10; i++) {
            book("蒙自市天马路");
        }
        pull(layout, SwipyRefreshLayoutDirection.BOTTOM); // page 3 again, now holding the oldest ride
        // Earlier pages are not reloaded. With 21 rides, page 3 holds only the seeded one, so it
        // is appended a second time as row 11, after the 11 rows already shown.
        assertEquals(12, rows(city));
        assertEquals("蒙自市红河学院 → 蒙自市南湖公园", route(city, 11));
        pull(layout, SwipyRefreshLayoutDirection.TOP); // back to page 1 only
        // A top pull replaces the list with page one alone: the ten newest bookings.
        assertEquals(10, rows(city));
    }

    @Test
    public void aPullBeforeAnyListLoadsPageOneAndAFailedPageIsAskedAgain() throws Exception {
        signIn();
        for (int i = 0; i < 10; i++) {
            book("蒙自市天马路");
        }
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitUntil(() -> rows(orders.findViewById(R.id.lv_cityCarPool)) == 1);
        // Fails only the next list request, which is the city tab's first load, started by the
        // click below.
        server.answerNext("UserTripService/lists", 500, "");
        orders.findViewById(R.id.activity_my_order_city_travel_tv).performClick(); // its first load fails
        waitUntil(() -> !server.answerPending("UserTripService/lists"));
        SwipyRefreshLayout layout = orders.findViewById(R.id.travel_document_templates3_srl);
        pull(layout, SwipyRefreshLayoutDirection.BOTTOM); // no list yet: page 1
        waitUntil(() -> rows(orders.findViewById(R.id.travel_document_templates3_lv)) == 10);

        ListView city = orders.findViewById(R.id.travel_document_templates3_lv);
        server.answerNext("UserTripService/lists", 500, "");
        pull(layout, SwipyRefreshLayoutDirection.BOTTOM); // page 2 fails
        // A failed page adds nothing and does not count as loaded. The next bottom pull asks for
        // page 2 again and gets the seeded ride.
        assertEquals(10, rows(city));
        pull(layout, SwipyRefreshLayoutDirection.BOTTOM); // page 2 again
        assertEquals(11, rows(city));
        assertEquals("蒙自市红河学院 → 蒙自市南湖公园", route(city, 10));
    }
}
